/*
 * A VopenApp.NetworkChangeListener that reacts after NetworkStatusReceiver reports a real
 * connectivity change. On Wi-Fi it schedules a refresh. On mobile data it starts the download
 * service only if 2G/3G downloads are allowed in AppPrefs. Otherwise it shows a tip or a
 * disconnect message. Each message is skipped when no activity is current.
 */
package com.netease.vopen.app;

import com.netease.vopen.R;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

class NetworkRetryListener implements VopenApp.NetworkChangeListener {

    final VopenApp app;

    NetworkRetryListener(final VopenApp vopenapp) {
        app = vopenapp;
    }

    @Override
    public void onNetworkChanged() {

        // -1 means setNetworkType has never been called. Combined with no stored downloads, there
        // is nothing to resume, so no message is shown either.
        if (BaseApplication.getNetworkType() == -1
                && !DbUtils.hasDownloads(app)) {
            return;
        }
        if (app.isNetworkConnected()) {
            if (app.isWifiConnected()) {
                app.scheduleRefresh();
                if (app.getCurrentActivity() != null)
                    LoadingDialog.make(app.getCurrentActivity(), R.string.net_open_wifi, ToastStyle.DEFAULT).show();
            } else if (app.isMobileConnected()) {
                // When mobile downloads are disabled, the download network tip is shown instead of
                // starting the service.
                if (AppPrefs.getDownload2g3g(app)) {
                    app.startDownloadService();
                    if (app.getCurrentActivity() != null)
                        LoadingDialog.make(app.getCurrentActivity(), R.string.net_open_mobile, ToastStyle.DEFAULT).show();
                } else if (app.getCurrentActivity() != null)
                    LoadingDialog.make(app.getCurrentActivity(), R.string.download_notificaiton_nettip, ToastStyle.DEFAULT).show();
            } else if (app.getCurrentActivity() != null) {
                // A connection that is neither Wi-Fi nor mobile gets the same tip as a mobile
                // connection with downloads disabled.
                LoadingDialog.make(app.getCurrentActivity(), R.string.download_notificaiton_nettip, ToastStyle.DEFAULT).show();
            }
        } else if (app.getCurrentActivity() != null) {
            LoadingDialog.make(app.getCurrentActivity(), R.string.net_close_error, ToastStyle.DEFAULT).show();
        }


    }
}
