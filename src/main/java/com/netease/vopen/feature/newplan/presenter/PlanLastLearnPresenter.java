/*
 * Fetches the last-learned plan entry through PlanLastLearnRequester and reports the bean or the
 * error to a PlanLastLearnCallback view. loadLastLearn starts the request, and release nulls the
 * view field and detaches the requester.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanLastLearnRequester;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.callback.PlanLastLearnCallback;

public class PlanLastLearnPresenter {

    private PlanLastLearnRequester model;

    private PlanLastLearnCallback view;

    public PlanLastLearnPresenter(PlanLastLearnCallback view) {
        this.view = view;
        // The anonymous LastLearnCallback checks the view passed to the constructor before
        // forwarding.
        this.model = new PlanLastLearnRequester(new LastLearnCallback() {
            @Override
            public void onLastLearnSuccess(PlanMenuLastLearnBean last) {
                if(view != null) {
                    view.onLastLearnSuc(last);
                }
            }

            @Override
            public void onLastLearnError(int code, String errMsg) {
                if(view != null) {
                    view.onLastLearnErr(code, errMsg);
                }
            }
        });
    }

    /**
     * listenSource and index are passed through unchanged; model is used without a null check
     * because the constructor always sets it.
     */
    public void loadLastLearn(int listenSource, int index) {
        model.loadLastLearn(listenSource, index);
    }

    public void release(){
        if(view != null){
            view = null;
        }
        if(model != null){
            model.detach();
        }
    }

    public interface LastLearnCallback {

        void onLastLearnSuccess(PlanMenuLastLearnBean last);

        void onLastLearnError(int code, String errMsg);
    }
}
