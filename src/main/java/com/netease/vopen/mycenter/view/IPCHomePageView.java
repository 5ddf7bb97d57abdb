/*
 * Adds the home-page navigation actions to the base view's loading callbacks.
 */
package com.netease.vopen.mycenter.view;

public interface IPCHomePageView extends IBaseView {

	void showAvatar();

	void showMedalPage(String id, String title);

	void showMsgActivity();

	void showMySubscribeActivity();

	void showPublishActivity();

}
