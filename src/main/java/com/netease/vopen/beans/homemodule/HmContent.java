/*
 * Pairs two module content items as left and right entries.
 */
package com.netease.vopen.beans.homemodule;

public class HmContent {

    public HmModuleContent leftBean;
    public HmModuleContent rightBean;
}
