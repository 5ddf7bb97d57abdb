/*
 * Receives results from VCmtPercenter for loading a comment page, sending a comment and toggling a
 * vote.
 */
package com.netease.vopen.feature.cmt.vcmt;

import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;

import java.util.List;

public interface IVCmtView {
    /**
     * cursor is the token for the next page, and haveMore is true when that cursor is non-empty.
     */
    void onGetCmtSu(List<VCmtBean> cmtList, String cursor, boolean haveMore);

    void onGetCmtErr(String errMsg);

    void onSendCmtSu();

    void onSendCmtErr(String errMsg);

    void onUpSu();

    void onUpErr();
}
