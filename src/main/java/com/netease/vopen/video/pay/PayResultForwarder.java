/*
 * Passes each PayResultListener call unchanged to the PayView held by the presenter.
 * presenter.view is read at call time, so if the presenter's view is replaced, later results go to
 * the new one.
 */
package com.netease.vopen.video.pay;

import com.netease.vopen.video.pay.bean.PayVideoBean;

class PayResultForwarder implements PayPresenter.PayResultListener {

    final PayPresenter presenter;

    PayResultForwarder(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPurchaseLoaded(PayVideoBean bean) {
        presenter.view.onPurchaseLoaded(bean);
    }

    @Override
    public void onInfoLoaded(PayVideoBean bean) {
        presenter.view.onInfoLoaded(bean);
    }

    @Override
    public void onFailed() {
        presenter.view.onFailed();
    }

    @Override
    public void onRejected() {
        presenter.view.onRejected();
    }
}
