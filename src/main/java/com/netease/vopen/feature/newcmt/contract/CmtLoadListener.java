/*
 * Declares callbacks for comment loading results: first or more pages with a cursor and a refresh
 * flag, delete and send results, vote results, comment counts, the current detail, and load,
 * request, detail and post failures.
 */
package com.netease.vopen.feature.newcmt.contract;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;

import java.util.List;

public interface CmtLoadListener {
    void onCmtDeleted(String message);

    void onCmtSent(String cmtId);

    void onCmtsLoaded(List<CmtBean> cmts, String cursor, boolean isRefresh);

    void onDetailFailed(int code, String message);

    void onLoadError(String message);

    void onMoreCmtsLoaded(List<CmtBean> cmts, String cursor, boolean isRefresh);

    void onPostFailed(int code, String message);

    void onRequestError(String message);

    /**
     * Carries the same comment id and vote state that CmtListAdapter.updateVote takes.
     */
    void onVoteResult(String cmtId, boolean isVote);

    void showCmtCount(CmtNumBean cmtNumBean);

    void showDetailCurrent(CmtDetailCurrentBean cmtDetailCurrentBean);
}
