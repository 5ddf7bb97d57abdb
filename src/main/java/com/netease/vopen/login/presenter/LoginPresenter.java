/*
 * Drives the login screen: most public actions show a loading message on the view and hand the
 * work to a LoginRequest. Results come back through a LoginPresenterCallback, which forwards them
 * to this presenter's view. The constructor stores the view first and then creates the request and
 * its callback, so both share that view.
 */
package com.netease.vopen.login.presenter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.login.remote.LoginRequest;
import com.netease.vopen.login.view.LoginView;

public class LoginPresenter {
	/**
	 * Package-private so LoginPresenterCallback can read it on every result.
	 */
	LoginView view = null;
	private LoginRequest request = null;

	public LoginPresenter(LoginView view) {
		this.view = view;
		createRequest();
	}

	private void createRequest() {
		LoginCallback callback = new LoginPresenterCallback(this);
		request = new LoginRequest(callback);
	}

	public void login(String name, String psw) {
		view.showLoading(VopenApp.appContext.getString(R.string.login_ing));
		request.loginByPassword(name, psw);
	}

	public void loginThirdParty(int target, String accessToken, String refreshToken, String uid, LoginUser user) {
		view.showLoading(VopenApp.appContext.getString(R.string.login_ing));
		request.loginThirdParty(target, accessToken, refreshToken, uid, user);
	}

	public void requestAppInfoIfNeeded() {
		//登录接口appinfo
		if (LoginConfig.isLoggedOut()) {
			request.requestAppInfo();
		}
	}

	public void bindAccount(int target, String accessToken, String refreshToken, String uid) {
		view.showLoading(VopenApp.appContext.getString(R.string.account_binding));
		request.bindAccount(target, accessToken, refreshToken, uid);
	}

	public void fetchOauthInfo(int type) {
		request.fetchOauthInfo(type);
	}

	public interface LoginCallback {
		void onLoginSucceeded(int target);
		void onLoginFailed(String msg);
		void onAppInfoUpdated();
		void onBindSucceeded(int target);
		void onAccountTypeSucceeded(int target);
		void onBindFailed(String msg);
		void onAccountTypeFailed(String msg);
	}
}
