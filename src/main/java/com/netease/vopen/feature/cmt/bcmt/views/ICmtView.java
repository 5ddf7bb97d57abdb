/*
 * Callbacks for a comment list: a loaded page of CmtBean items with its time stamp and
 * first/refresh flags, a load error message, and position-indexed up-count results.
 */
package com.netease.vopen.feature.cmt.bcmt.views;

import com.netease.vopen.feature.newcmt.beans.CmtBean;

import java.util.List;

public interface ICmtView {

    void onGetCmtSu(List<CmtBean> list, String timeStamp, boolean first, boolean refresh);

    void onGetCmtErr(String info);

    public void onUpSu(int position, int upCount);

    public void onUpErr();

    public void onUpDelSu(int position, int upCount);
}
