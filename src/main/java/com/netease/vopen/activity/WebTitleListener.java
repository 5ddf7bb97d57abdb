/*
 * Passes page titles reported by the web video client to the activity's title bar, but only while
 * activity.showHtmlTitle is set.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.webvideo.WebVideoClient;

class WebTitleListener implements WebVideoClient.WebVideoListener {
    final BrowserActivity activity;

    WebTitleListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleChanged(String title) {
        if (activity.showHtmlTitle) {
            activity.setTitleText(title);
        }
    }
}
