/*
 * Wraps a module bean for a "more" entry, set at construction.
 */
package com.netease.vopen.beans.homemodule;

import com.netease.vopen.beans.HmModuleBean;

/**
 * 更多
 */

public class HmModuleMore {

    public HmModuleBean moduleBean;

    public HmModuleMore(HmModuleBean moduleBean) {
        this.moduleBean = moduleBean;
    }
}
