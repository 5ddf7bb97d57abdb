package com.netease.vopen.config;

/**
 * Display settings the whole app reads: the gray switch from the config map and the colour mode
 * BaseActivity applies.
 */
public class ThemeConfig {

    /** 灰度控制： 0：获取gray ，1 不获取gray */
    public static int grayStatus = 0;

    /** 1 turns the gray (black-and-white) colour filter on in BaseActivity. */
    public static int colorMode = 0;
}
