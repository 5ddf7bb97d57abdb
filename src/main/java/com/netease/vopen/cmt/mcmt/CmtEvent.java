package com.netease.vopen.cmt.mcmt;

import com.netease.vopen.cmt.mcmt.bean.MinitesCmtBean;

/**
 * Holds a single comment bean. The constructor stores whatever it is given, including null.
 */
public class CmtEvent {

    public MinitesCmtBean minitesCmtBean;

    public CmtEvent(MinitesCmtBean minitesCmtBean) {
        this.minitesCmtBean = minitesCmtBean;
    }
}
