/*
 * Int codes for the content kinds a play record can carry.
 */
package com.netease.vopen.beans;

public interface RecordNetType {
    /**
     * The values are not continuous: 3, 4 and 7 to 14 have no constant.
     */
    int VIDEO_FREE = 1;
    int VIDEO_PLAN = 2;
    int AUDIO_FREE = 5;
    int AUDIO_PLAN = 6;
    int VIDEO_PAY = 15;
    int AUDIO_PAY = 16;
}
