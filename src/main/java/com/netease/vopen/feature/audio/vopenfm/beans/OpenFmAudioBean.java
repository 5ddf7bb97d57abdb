package com.netease.vopen.feature.audio.vopenfm.beans;

import com.netease.awakening.music.utils.MediaIdUtil;

/**
 * One audio of the FM list (OpenFmAudioAdapter): duration in seconds, publishTime in millis.
 */
public class OpenFmAudioBean {
    public String pid;
    public String mid;
    public int pNumber;
    public String title;
    public int duration;
    public long publishTime;

    public int getDurationInt() {
        return duration;
    }

    public String getMediaId() {
        return MediaIdUtil.generateMediaId(pid, mid, String.valueOf(pNumber));
    }
}
