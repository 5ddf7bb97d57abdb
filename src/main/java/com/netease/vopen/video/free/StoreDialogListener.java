/*
 * Handles the two buttons of the store-success dialog for InfoFragment. Both buttons dismiss it,
 * the positive one also opens login with a code chosen by type, and each logs an analytics event
 * that matches type.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class StoreDialogListener implements StoreSuccessDialog.Callback {

    final InfoFragment fragment;
    final StoreSuccessDialog dialog;

    /**
     * Only 1, 2 and 3 are handled; any other value just dismisses the dialog, with no login and no
     * event.
     */
    final int type;

    StoreDialogListener(InfoFragment fragment, StoreSuccessDialog dialog, int type) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onPositive() {
        dialog.dismiss();
        switch (type) {
            // Types 1, 2 and 3 start login with codes 2, 3 and 4; types 1 and 2 share one event
            // name and type 3 has its own.
            case 1:
                LoginActivity.start(fragment.getActivity(), 2, 0);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_popAgree_click", null);
                break;
            case 2:
                LoginActivity.start(fragment.getActivity(), 3, 0);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_popAgree_click", null);
                break;
            case 3:
                LoginActivity.start(fragment.getActivity(), 4, 0);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favoriteMoreAgree_click", null);
                break;
        }
    }

    @Override
    public void onNegative() {
        dialog.dismiss();
        switch (type) {
            // The fall-through makes types 1 and 2 log the same cancel event.
            case 1:
            case 2:
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_popCancel_click", null);
                break;
            case 3:
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favoriteMoreRefuse_click", null);
                break;
        }
    }
}
