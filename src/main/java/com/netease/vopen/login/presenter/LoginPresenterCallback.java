/*
 * Relays each LoginCallback event, with its argument unchanged, to the view of the presenter it
 * holds. The view is read through presenter.view on every call, so whatever view that field holds
 * when a network result arrives is the one notified.
 */
package com.netease.vopen.login.presenter;

import com.netease.vopen.login.presenter.LoginPresenter.LoginCallback;

class LoginPresenterCallback implements LoginCallback {
	final LoginPresenter presenter;

	LoginPresenterCallback(LoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoginSucceeded(int target) {
		presenter.view.onLoginSucceeded(target);
	}

	@Override
	public void onLoginFailed(String msg) {
		presenter.view.onLoginFailed(msg);
	}

	@Override
	public void onAppInfoUpdated() {
		presenter.view.onAppInfoUpdated();
	}

	@Override
	public void onBindSucceeded(int target) {
		presenter.view.onBindSucceeded(target);
	}

	@Override
	public void onAccountTypeSucceeded(int target) {
		presenter.view.onAccountTypeSucceeded(target);
	}

	@Override
	public void onBindFailed(String msg) {
		presenter.view.onBindFailed(msg);
	}

	@Override
	public void onAccountTypeFailed(String msg) {
		presenter.view.onAccountTypeFailed(msg);
	}
}
