/*
 * Passes upload callbacks on to the preview fragment's handler and state. onComplete sets state 1
 * and posts -2, and each percent is posted as its own message. Message code 0 submits the video
 * info, while codes 1 and 2 move an upload in state 1 to state 2.
 */
package com.netease.vopen.frag;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.DownloadManager;

class UploadProgressListener implements DownloadManager.DownloadListener2 {

    final UploadPreviewFragment f;

    UploadProgressListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onComplete() {
        f.state = 1;
        f.handler.sendEmptyMessage(-2);
        Logger.log("uploadFile", "start");
    }

    @Override
    public void onProgress(int percent) {
        // The percent is sent as the message's what value.
        f.handler.sendEmptyMessage(percent);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onMessage(int code, Object msg) {
        switch (code) {
            case 0:
                Logger.log("uploadFile", "finished");
                // Submission needs the activity and both text fields. If any of them is null, the
                // finished upload is neither removed nor submitted.
                if (f.uploadActivity != null && f.titleEdit != null && f.descriptionEdit != null) {
                    DownloadManager.removeDownload(f.uploadActivity.getVideoPath());
                    f.submitVideoInfo(msg.toString(),
                            f.titleEdit.getText().toString(),
                            f.descriptionEdit.getText().toString());
                }
                break;

            // Code 1 logs an error and falls through to the code 2 handling.
            case 1:
                Logger.log("uploadFile", "error");
            case 2:
                // Only state 1 moves to state 2, so repeated errors post the -1 message once.
                // Without mobile-data permission, that message is delayed by 5000 ms.
                if (f.state == 1) {
                    f.state = 2;
                    if (f.allowMobileData) {
                        f.handler.sendEmptyMessage(-1);
                    } else {
                        f.handler.sendEmptyMessageDelayed(-1, 5000);
                    }
                }
                break;
        }
    }
}
