/*
 * Callbacks a view implements to receive the success or error outcome of loading comments, sending
 * a comment, and the up and up-delete actions.
 */
package com.netease.vopen.cmt.mcmt.views;

import com.netease.vopen.feature.newcmt.beans.CmtBean;

import java.util.List;

public interface IMinitesCmtView {

    void onGetCmtSu(List<CmtBean> list, String nextCursor, boolean hasMore, boolean isRefresh);

    void onGetCmtErr(String msg);

    void onSendCmtSu();

    void onSendCmtErr(String msg);

    /**
     * Both ids are passed back so the view can tell which comment the result applies to.
     */
    void onUpSu(int commentId, int parentId);

    void onUpDelSu(int commentId, int parentId);

    void onUpErr();
}
