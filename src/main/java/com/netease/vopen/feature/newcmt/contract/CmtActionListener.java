/*
 * Declares callbacks for comment results: lists with a paging cursor, a single list or detail,
 * page selection with position and count, post, report, remove and failure results with codes and
 * messages, and state changes.
 */
package com.netease.vopen.feature.newcmt.contract;

import com.netease.vopen.feature.newcmt.beans.ICmtDetail;
import com.netease.vopen.feature.newcmt.beans.ICmtList;

import java.util.List;

public interface CmtActionListener {
    void onListsLoaded(List<ICmtList> cmtLists, String cursor);

    void onListLoaded(ICmtList cmtList);

    void onDetailLoaded(ICmtDetail cmtDetail);

    void onPageSelected(int position, int count);

    void onCmtPosted(String message);

    void onCmtReported(String message);

    void onCmtResult(int code, String message);

    void onCmtFailed(int code, String message);

    void onCmtRemoved(String message);

    void onStateChanged(boolean state, int position, int count);
}
