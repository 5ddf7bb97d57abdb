/*
 * Audio item whose freeType reports "alarm" instead of the inherited free value.
 */
package com.netease.vopen.feature.audio.beans;

public class AlarmAudioBean extends AudioBean {
    @Override
    public String freeType() {
        return "alarm";
    }
}
