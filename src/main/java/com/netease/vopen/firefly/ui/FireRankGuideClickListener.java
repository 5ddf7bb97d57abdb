/*
 * Opens the firefly guide page in the in-app browser, titled with the firefly_silk_bag string and
 * shown in the FIREFLY_GET_WAY browser type.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;

class FireRankGuideClickListener implements View.OnClickListener {
    private final FireRankActivity activity;

    FireRankGuideClickListener(FireRankActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        // The application context launches the browser, while the rank activity only supplies the
        // title string.
        BrowserActivity.start(VopenApp.appContext,
                "https://courses.example/special/client/firefly_guide.html",
                activity.getString(R.string.firefly_silk_bag), false,
                BrowserActivity.BrowserType.FIREFLY_GET_WAY);
    }
}
