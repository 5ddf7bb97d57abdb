package com.netease.vopen.type;

/** Which subtitle lines the player shows: Chinese, English, both, or none. */
public enum SubtitleType {
    CN, EN, DOUBLE, NULL
}
