/*
 * Handles the result of an APK download. A status of 0 with a file shows a completion toast and
 * starts an ACTION_VIEW intent typed as an Android package, so the system package installer opens
 * the file. Any other status shows a failure toast.
 */
package com.netease.ad.web;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.netease.ad.net.ResultListener;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.FileResult;

/**
 * 下载结果处理器
 */
class DownloadResultHandler implements ResultListener {
	WebDownloadListener downloadListener;
	DownloadResultHandler(WebDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
    @Override
    public void onResult(BaseResult result) {
        if (result.status == 0) {
            // A status-0 result is cast to FileResult; if its file is null, nothing is shown.
            FileResult fileResult = (FileResult)result;
            if (fileResult.file != null) {
                Toast.makeText(downloadListener.context, "下载完成", 600).show();
                
                Intent intent = new Intent();
                // NEW_TASK is needed because the context comes from AdManager and may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(fileResult.file), "application/vnd.android.package-archive");
                downloadListener.context.startActivity(intent);
            }
        } else {
            Toast.makeText(downloadListener.context, "下载失败", 600).show();
        }
    }
}
