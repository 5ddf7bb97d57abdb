/*
 * Callbacks the presenter relays from the model: success and failure for refreshing and for paging
 * latest comments, success and failure for refreshing hot comments, and the comment count.
 */
package com.netease.vopen.feature.cmt.ncmt.v;

import com.netease.vopen.feature.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.List;
import java.util.Map;

public interface ICmtView {
	public void onLastRefreshSu(CmtBean cmtbean,
			List<Map<String, CmtItemBean>> lastPosts, boolean moreCmt);

	public void onLastRefreshErr();

	public void onLastMoreSu(List<Map<String, CmtItemBean>> lastPosts,
			boolean moreCmt);

	public void onLastMoreErr();

	public void onHotRefreshSu(CmtBean cmtbean,
			List<Map<String, CmtItemBean>> hotPosts);

	public void onHotRefreshErr();

	public void onCountSU(CmtCount count);
}
