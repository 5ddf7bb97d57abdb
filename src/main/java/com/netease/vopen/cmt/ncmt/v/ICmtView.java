/*
 * Callbacks a comment screen implements to receive results: a refresh of the latest comments,
 * paging of them, a refresh of the hot comments and comment counts. Each comment list holds maps
 * from keys to CmtItemBean, the same shape TowerView.setData takes.
 */
package com.netease.vopen.cmt.ncmt.v;

import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.List;
import java.util.Map;

public interface ICmtView {
    /**
     * 最新刷新的回调
     * 
     * @param data
     */
    void onLastRefreshSu(CmtBean data, List<Map<String, CmtItemBean>> hot, boolean hasMore);

    void onLastRefreshErr();

    /**
     * 加载更多
     * 
     * @param data
     * @param hasMore
     */
    void onLastMoreSu(List<Map<String, CmtItemBean>> data, boolean hasMore);

    void onLastMoreErr();

    /**
     * 精彩
     * 
     * @param data
     * @param hotCmtItems
     */
    void onHotRefreshSu(CmtBean data, List<Map<String, CmtItemBean>> hotCmtItems);

    void onHotRefreshErr();

    void onCountSU(CmtCount count);

}
