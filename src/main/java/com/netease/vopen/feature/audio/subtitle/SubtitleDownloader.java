/*
 * Returns a local path to a subtitle file for one SubtitleDownloadInfo, downloading the file only
 * when the disk lookup comes back empty. getSubtitle looks on disk first through FileUtils, calls
 * DownloadConstants.downloadSubtitle on a miss, and looks again after a successful download. The
 * download uses the application context, while the lookup uses the context passed to the
 * constructor.
 */
package com.netease.vopen.feature.audio.subtitle;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.util.storage.FileUtils;

public class SubtitleDownloader implements SubtitleProvider {
    private Context context;
    private SubtitleDownloadInfo downloadInfo;

    public SubtitleDownloader(Context context, SubtitleDownloadInfo downloadInfo) {
        this.context = context;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public String getSubtitle() {
        // An empty result, which includes an interrupted lookup, triggers one download attempt; if
        // that fails, the first lookup result is returned unchanged.
        String subtitle = loadLocalSubtitle();
        if(TextUtils.isEmpty(subtitle)) {
            if(downloadSubtitleFile()) {
                subtitle = loadLocalSubtitle();
            }
        }
        return subtitle;
    }

    private boolean downloadSubtitleFile() {
        if(downloadInfo == null){
            throw new NullPointerException("please invoke setDownloadInfo() to initial download information");
        }
        DownloadDatabase.DownloadStatus downId = DownloadConstants.downloadSubtitle(
                VopenApplicationLike.context(), downloadInfo.url, downloadInfo.savePath, downloadInfo.subtitleId, downloadInfo.mode);

        // Only DOWNLOAD_DONE counts as success; any other status makes getSubtitle skip the second
        // lookup.
        if (DownloadDatabase.DownloadStatus.DOWNLOAD_DONE == downId) {
            UiLog.logInfo("BaseSubtitleDownloader", "字幕1下载成功");
            return true;
        }
        UiLog.logDebug("BaseSubtitleDownloader","字幕1下载失败");
        return false;
    }

    private String loadLocalSubtitle() {
        String path="";
        try {
            // The lookup can throw InterruptedException; it is caught here, and path stays empty,
            // so the caller sees "not found".
            path =  FileUtils.findDownloadedFileByHash(context, downloadInfo.savePath, downloadInfo.subtitleId, downloadInfo.mode, downloadInfo.url, true, false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return path;
    }
}
