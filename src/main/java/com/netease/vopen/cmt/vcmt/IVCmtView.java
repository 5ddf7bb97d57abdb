/*
 * Callbacks a view implements to learn whether loading comments, sending a comment, or the up
 * action succeeded.
 */
package com.netease.vopen.cmt.vcmt;

import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;

import java.util.List;

public interface IVCmtView {
    void onGetCmtSu(List<VCmtBean> list, String next, boolean isLast);
    void onGetCmtErr(String msg);
    void onSendCmtSu();
    void onSendCmtErr(String msg);
    void onUpSu();
    /**
     * Unlike the other error callbacks, this one carries no message.
     */
    void onUpErr();
}
