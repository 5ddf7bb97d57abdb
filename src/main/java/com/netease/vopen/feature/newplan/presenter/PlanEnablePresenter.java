/*
 * Queries whether plans are enabled through PlanStatusRequester and reports the boolean or the
 * error to a PlanStateCallback view. bindCallbacks, run in the constructor, makes the requester,
 * and load starts a query. release detaches the requester and nulls view, which the callbacks
 * check before forwarding.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanStatusRequester;
import com.netease.vopen.feature.newplan.callback.PlanStateCallback;

public class PlanEnablePresenter {

    /**
     * Created by bindCallbacks in the constructor; load calls it without a null check.
     */
    PlanStatusRequester presenter = null;

    PlanStateCallback view = null;

    public PlanEnablePresenter(PlanStateCallback view) {
        this.view = view;
        bindCallbacks();
    }

    public void release() {
        if (presenter != null) {
            presenter.detach();
        }
        if (view != null) {
            view = null;
        }
    }

    public void load() {
        presenter.queryStatus();
    }

    private void bindCallbacks() {
        presenter = new PlanStatusRequester(new PlanStatusRequester.StatusCallback() {
            @Override
            public void onResult(boolean enable) {
                if (view != null) {
                    view.onStateChanged(enable);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                if (view != null) {
                    view.onStateErr(code, errMsg);
                }
            }
        });
    }
}
