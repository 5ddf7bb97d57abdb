/*
 * Wraps a single comment bean so it can be passed as one event object.
 */
package com.netease.vopen.cmt.mcmt;

import com.netease.vopen.feature.newcmt.beans.CmtBean;

public class CmtEvent {

    public CmtBean minitesCmtBean;

    public CmtEvent(CmtBean minitesCmtBean) {
        this.minitesCmtBean = minitesCmtBean;
    }
}
