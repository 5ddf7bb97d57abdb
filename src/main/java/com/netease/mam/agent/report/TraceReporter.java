/*
 * Holds finished traces and other states in one shared buffer until drain() hands them over; add
 * and drain lock the same instance, so a drain never sees a half-added item.
 */
package com.netease.mam.agent.report;

import com.netease.mam.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects the finished traces until the uploader takes them; the oldest are dropped beyond
 * MAX_SIZE.
 */
public class TraceReporter {

    private static final int MAX_SIZE = 500;
    private static final TraceReporter INSTANCE = new TraceReporter();

    private final LinkedList<Object> pending = new LinkedList<>();

    public static TraceReporter getInstance() {
        return INSTANCE;
    }

    public void report(Trace trace) {
        add(trace);
    }

    public void report(Object state) {
        add(state);
    }

    /**
     * Null items are dropped; past 500 the oldest go first, so the 501st report evicts the
     * earliest one.
     */
    private synchronized void add(Object item) {
        if (item == null) {
            return;
        }
        pending.add(item);
        while (pending.size() > MAX_SIZE) {
            pending.removeFirst();
        }
    }

    public synchronized List<Object> drain() {
        List<Object> out = new ArrayList<>(pending);
        pending.clear();
        return out;
    }
}
