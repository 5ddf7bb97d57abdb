/*
 * Carries one comment change over the EventBus: an ADD or DEL type, a reply flag, and either a
 * top-level comment bean or a reply detail bean. The reply activity in this document posts only
 * ADD events and fills just one of the two beans, chosen by the reply flag.
 */
package com.netease.vopen.cmt.scmt;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailListBean;

public class CmtEvent {

    public static enum Type {
        ADD,
        DEL;
    }

    public Type type;

    private boolean isReply;

    /**
     * Set for a top-level comment and left null for a reply, whose data sits in cmtDetailListBean
     * instead.
     */
    private CmtBean cmtBean;
    private CmtDetailListBean cmtDetailListBean;

    public CmtEvent(Type type, boolean isReply, CmtBean cmtBean, CmtDetailListBean cmtDetailListBean) {
        this.type = type;
        this.isReply = isReply;
        this.cmtBean = cmtBean;
        this.cmtDetailListBean = cmtDetailListBean;
    }

    public CmtBean getCmtBean() {
        return cmtBean;
    }

    public void setCmtBean(CmtBean cmtBean) {
        this.cmtBean = cmtBean;
    }

    public CmtDetailListBean getCmtDetailListBean() {
        return cmtDetailListBean;
    }

    public void setCmtDetailListBean(CmtDetailListBean cmtDetailListBean) {
        this.cmtDetailListBean = cmtDetailListBean;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }
}
