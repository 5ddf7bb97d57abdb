/*
 * Handles two network requests for the upload preview. Request id 0 reports the server's upload
 * status: a finished upload is submitted directly, and otherwise the transfer starts with the
 * fragment's progressListener. Request id 1 is the final submit, which sets state 3 on success.
 * Failures set state to 0 and show a retry dialog or a toast.
 */
package com.netease.vopen.frag;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.UploadStatusBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.DownloadManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;

class UploadStatusCallback implements NetworkCallback {

    final UploadPreviewFragment f;

    UploadStatusCallback(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onPreExecute(int id) {
        // Every request begins by setting state to 0.
        f.state = 0;
    }

    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
        if (id == 0) {
            if (response.code == 200) {
                UploadStatusBean info = response.parseData(UploadStatusBean.class);
                // When finished equals 1, the transfer is skipped and the returned vid is
                // submitted with the current title and description.
                if (info.finished == 1) {
                    Logger.log("uploadFile", "finished");
                    f.submitVideoInfo(info.vid, f.titleEdit.getText().toString(), f.descriptionEdit.getText().toString());
                } else {
                    try {
                        // The transfer gets the upload key, the local video path and the
                        // server-reported uploadSize. Its callbacks arrive through
                        // progressListener.
                        DownloadManager.startDownload(ApiUrls.VIDEO_UPLOAD_URL,
                                f.uploadActivity.getUploadKey(),
                                f.uploadActivity.getVideoPath(),
                                info.uploadSize,
                                2097152,
                                f.progressListener);
                    } catch (Exception e) {
                        // If starting the transfer throws, state returns to 0 and the user is
                        // offered a retry.
                        f.state = 0;
                        f.showRetryDialog();
                        e.printStackTrace();
                    }
                }
            } else {
                f.state = 0;
                // When a non-200 reply arrives and the user is not logged in, progress is hidden
                // and a login toast replaces the retry dialog.
                if (!VopenApp.isLoggedIn()) {
                    f.setProgressVisible(false);
                    ToastUtils.showShortToastRes(R.string.account_not_login);
                } else
                    f.showRetryDialog();
            }
        } else if (id == 1) {
            // 完成上传视频
            if (f.uploadActivity != null) {
                if (response.code == 200) {
                    f.state = 3;
                    // On success the activity finishes with result 2 only while the fragment is
                    // resumed; otherwise only state 3 is recorded.
                    if (f.resumed) {
                        f.uploadActivity.finishWithResult(2);
                    }
                } else {
                    // A failed submit hides progress and shows the server's message as a toast.
                    f.state = 0;
                    f.setProgressVisible(false);
                    ToastUtils.showShortToast(response.message);
                }
            }
        }
    }

    @Override
    public void onCancelled(int id) {

    }
}
