/*
 * Callbacks a view implements to receive loaded comment lists, load errors, and outcomes of up and
 * up-delete actions keyed by comment and parent ids.
 */
package com.netease.vopen.cmt.bcmt.views;

import com.netease.vopen.feature.newcmt.beans.CmtBean;

import java.util.List;

//评论
public interface ICmtView {

	/**
	 * Receives a page of CmtBean items plus its last id, more-available flag and refresh flag.
	 */
	void onGetCmtSu(List<CmtBean> omlist, String mlastid, boolean mhavmemore,
			boolean refresh);
	void onGetCmtErr(String mess);
	void onUpSu(int cmtId, int parentId);
	void onUpDelSu(int cmtId, int parentId);
	void onUpErr();


}
