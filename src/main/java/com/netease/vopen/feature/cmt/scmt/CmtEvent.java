/*
 * Holds a comment change as plain data: a kind, a reply flag and two bean references; it does no
 * work itself.
 */
package com.netease.vopen.feature.cmt.scmt;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;

public class CmtEvent {
    /**
     * Public with no accessor, so callers read and may reassign it directly, unlike the private
     * fields below.
     */
    public Type type;
    private boolean isReply;
    private CmtBean cmtBean;
    private CmtDetailListBean cmtDetailListBean;

    /**
     * Stores each argument as given, without checks, so any may be null.
     */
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

    /**
     * Only these two kinds exist.
     */
    public enum Type {
        ADD, DEL
    }
}
