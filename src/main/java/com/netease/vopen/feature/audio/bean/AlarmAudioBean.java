/*
 * Audio item identical to its parent except that it reports the alarm free type.
 */
package com.netease.vopen.feature.audio.bean;

public class AlarmAudioBean extends AudioBean{
    @Override
    public String freeType() {
        return "alarm";
    }
}
