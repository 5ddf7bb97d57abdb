/*
 * Wraps a module bean together with a flag that marks whether it is the first module.
 */
package com.netease.vopen.beans.homemodule;

import com.netease.vopen.beans.HmModuleBean;

/**
 * 课堂标题视图
 */

public class HmModuleTitle {
    public HmModuleBean moduleBean;
    public boolean isFirstModule;

    public HmModuleTitle(HmModuleBean moduleBean, boolean isFirstModule) {
        this.moduleBean = moduleBean;
        this.isFirstModule = isFirstModule;
    }
}
