/*
 * Plain holder of a stream's buffering rules as public int and boolean fields, with no checks or
 * defaults of its own. The fields from bufferTime through flushBufferDurationL repeat as a second
 * set with an "a" prefix. Fields left unset keep Java's defaults of 0 and false.
 */
package com.netease.neliveplayer.proxy;

/**
 * The buffer rules the rules server hands out for a stream (RulesJsonParser fills them from its "rules" text).
 */
public class BufferRules {
    public int launchDelay;
    public int bufferTime;
    public int jitterBufferSize;
    public int jitterBufferMin;
    public int jitterBufferMax;
    public int jitterBufferUpDuration;
    public int jitterBufferDownDuration;
    public int jitterBufferUpH;
    public int jitterBufferUpL;
    public int jitterBufferDown;
    public int flushBufferSize;
    public int flushBufferDurationH;
    public int flushBufferDurationM;
    public int flushBufferDurationL;
    public int aBufferTime;
    public int aJitterBufferSize;
    public int aJitterBufferMin;
    public int aJitterBufferMax;
    public int aJitterBufferUpDuration;
    public int aJitterBufferDownDuration;
    public int aJitterBufferUpH;
    public int aJitterBufferUpL;
    public int aJitterBufferDown;
    public int aFlushBufferSize;
    public int aFlushBufferDurationH;
    public int aFlushBufferDurationM;
    public int aFlushBufferDurationL;
    public boolean uploadLog;
    public boolean uploadStatistics;
}
