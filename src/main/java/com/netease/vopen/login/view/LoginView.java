/*
 * Results the login screen receives from LoginPresenterCallback: login, app info, binding and
 * account-type outcomes, each with a target or message.
 */
package com.netease.vopen.login.view;

import com.netease.vopen.mvp.view.IBaseView;

public interface LoginView extends IBaseView {
	void onLoginSucceeded(int target);
	void onLoginFailed(String msg);
	void onAppInfoUpdated();
	void onBindSucceeded(int target);
	void onAccountTypeSucceeded(int target);
	void onBindFailed(String msg);
	void onAccountTypeFailed(String msg);
}
