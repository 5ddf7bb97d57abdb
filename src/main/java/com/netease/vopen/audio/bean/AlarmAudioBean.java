/*
 * Marks an audio bean as the alarm kind by returning "alarm" from freeType.
 */
package com.netease.vopen.audio.bean;

public class AlarmAudioBean extends AudioBean {
    @Override
    public String freeType() {
        return "alarm";
    }
}
