/*
 * Callbacks a personal-center view implements so that loading results reach it: timeline pages,
 * the last page, failures, user info and firefly status, plus scrolling and navigation.
 */
package com.netease.vopen.mycenter.view;

import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.List;

public interface IBaseView {

	PCBaseAdapter getAdapter();

	void showLoadingView();

	void hideLoadingView();

	/**
	 * The more flag reports whether further pages can be loaded.
	 */
	void onTimeLineDataLoaded(List<TimeLineItem> data, boolean more);

	/**
	 * isFirstPage tells the view whether the failed load was the first page.
	 */
	void onTimeLineDataFail(boolean isFirstPage);

	void onLastTimeLineDataLoaded();

	void onUserInfoLoaded(PCHeaderBean pcHeaderBean);

	void onFireflyStatusLoaded(int selectStatus);

	void scrollToItem(TimeLineItem timeLineItem);

	void goToUserPage(String userId);

}
