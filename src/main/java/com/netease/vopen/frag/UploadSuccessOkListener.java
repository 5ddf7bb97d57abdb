/*
 * Handles the OK button on the upload success screen: it runs the fragment's back handling first
 * and then logs the ssp_ok_click event.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;

class UploadSuccessOkListener implements View.OnClickListener {

    final UploadSuccessFragment f;

    UploadSuccessOkListener(UploadSuccessFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.onBackPressed();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "ssp_ok_click", null);
    }
}
