/*
 * Locates a local subtitle file for a course item and falls back to downloading it when none is
 * found. getText looks the file up first, and only if that returns null or empty does it download
 * and look again. The result is the path the lookup finds. If the download fails, the first empty
 * result is returned.
 */
package com.netease.vopen.audio.subtitle;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.download.DownloadFiles;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.download.storage.CourseFileUtils;

/**
 * Reads a subtitle from local storage, downloading it first when it is missing.
 */
public class SubtitleDownloader implements SubtitleSource {

    private Context context;

    private SubtitleInfo request;

    /**
     * @param context context used for download and file lookup
     * @param request subtitle info
     */
    public SubtitleDownloader(Context context, SubtitleInfo request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public String getText() {
        // 先尝试从文件读取
        String result = readLocalSubtitle();

        // 不存在时进行下载
        if (TextUtils.isEmpty(result)) {
            if (downloadSubtitle()) {
                result = readLocalSubtitle();
            }
        }
        return result;
    }


    /**
     * Returns true only for DOWNLOAD_DONE. Any other status is logged as an error and gives false,
     * so no second lookup follows.
     */
    private boolean downloadSubtitle() {
        boolean res = false;
        if (request != null) {
            VopenDbApi.DownloadStatus result = DownloadFiles.download(context, request.url, request.courseId, request.type, request.number);
            // Log
            if (result == VopenDbApi.DownloadStatus.DOWNLOAD_DONE) {
                Logger.debug("BaseSubtitleDownloader", "字幕1下载成功");
                res = true;
            } else {
                Logger.error("BaseSubtitleDownloader", "字幕1下载失败");
            }
        } else {
            // A null request is rejected with an exception instead of being reported as a failed
            // download.
            throw new NullPointerException("please invoke setDownloadInfo() to initial download information");
        }
        return res;
    }

    private String readLocalSubtitle() {
        String filePath;
        try {
            filePath = CourseFileUtils.findCourseFileByHash(context, request.courseId, request.type, request.number, request.url, true, false);
        } catch (InterruptedException e) {
            e.printStackTrace();
            filePath = "";
        }
        return filePath;
    }

}
