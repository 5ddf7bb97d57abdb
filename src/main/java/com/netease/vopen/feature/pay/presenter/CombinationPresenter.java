/*
 * Loads a product's combination data through a CombinationRequest created with the presenter and
 * forwards success or error to the view set with setView. Results that arrive while no view is set
 * are dropped.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.feature.pay.audio.CombinationRequest;
import com.netease.vopen.feature.pay.ui.views.CombinationView;

public class CombinationPresenter {

    private CombinationView view;
    private CombinationRequest request = new CombinationRequest(new CombinationRequest.Callback() {
        @Override
        public void onSuccess(ComboVo data) {
            if (view != null) {
                view.onCombinationSu(data);
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.onCombinationErr(msg);
            }
        }
    });

    /**
     * May be called with null to stop forwarding; the request itself keeps running.
     */
    public void setView(CombinationView view) {
        this.view = view;
    }

    public void loadCombination(String productId) {
        request.load(productId);
    }
}
