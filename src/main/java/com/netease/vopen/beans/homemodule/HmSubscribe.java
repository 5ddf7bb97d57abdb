/*
 * Groups three module content items as left, middle and right entries.
 */
package com.netease.vopen.beans.homemodule;

/**
 * 订阅
 */

public class HmSubscribe {
    public HmModuleContent leftBean;
    public HmModuleContent midBean;
    public HmModuleContent rightBean;
}
