/*
 * Turns remote URLs into local file paths: getFilePath returns a cached path at once, or starts a
 * download and returns null. startDownload skips URLs already in flight, creates the target folder
 * from the write file name and hands the job to the downloader. The downloader reports back
 * through downloadListener, which clears the URL from the in-flight list, asks the path provider
 * to commit or abandon the write, and forwards the outcome to the optional callback.
 */
package com.netease.vopen.ad.resource;

import android.text.TextUtils;

import com.netease.vopen.crash.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceRepository {

    public static abstract interface ResourceCallback {
        public void onSuccess(String url);

        public void onFailure(String url);
    }

    private ResourcePathProvider pathProvider;

    private ResourceDownloader downloader;

    private ResourceCallback callback;

    /**
     * URLs with a download in flight; added in startDownload and removed in both listener paths,
     * so a URL can be requested again after it finishes or fails.
     */
    private List<String> downloadingUrls;

    public ResourceRepository(ResourcePathProvider pathProvider,
                              ResourceDownloader downloader) {
        this.pathProvider = pathProvider;
        this.downloader = downloader;
        this.downloadingUrls = new ArrayList<String>();
        // downloadListener is non-null here because field initializers run before the constructor
        // body.
        this.downloader.setListener(downloadListener);
    }

    public void startDownload(String url, boolean isVideoFile) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadingUrls.contains(url)) {
            Logger.log("ResourceRepository", "Resource is contains: " + url);
            return;
        }
        downloadingUrls.add(url);
        Logger.log("ResourceRepository", "Start to download resource: " + url);
        String destFilename = pathProvider.getWriteFileName(url);
        Logger.log("ResourceRepository", "Start to download destFilename: " + destFilename);
        if (!TextUtils.isEmpty(destFilename)) {
            // Creates the parent folder first; for example "/data/ad/a.mp4" splits at the last
            // separator and makes "/data/ad", while a name with no separator, or only a leading
            // one, skips this step.
            int splitPos = destFilename.lastIndexOf(File.separator);
            if (splitPos > 0) {
                File folder = new File(destFilename.substring(0, splitPos));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        }
        downloader.download(url, destFilename, isVideoFile);
    }

    private void onDownloadSuccess(String url) {
        Logger.log("ResourceRepository", "Download resource successful: " + url);
        if (callback != null) {
            callback.onSuccess(url);
        }
    }

    private void onDownloadFailed(String url, int errorCode, Exception e) {
        Logger.log("ResourceRepository", "Download resource failed code =  " + errorCode + " message : " + (e!=null?(e.toString()):"unknow error") + " url :" + url);
        if (callback != null) {
            callback.onFailure(url);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onComplete(String url) {
            downloadingUrls.remove(url);
            // Success is reported only when the provider accepts the finished write; a false
            // result becomes a failure with code -4.
            if (pathProvider.completeWrite(url, true)) {
                onDownloadSuccess(url);
            } else {
                onDownloadFailed(url, -4, new Exception("save disk lru cache error"));
            }
        }

        @Override
        public void onError(String url, int errorCode, Exception e) {
            downloadingUrls.remove(url);
            pathProvider.completeWrite(url, false);
            onDownloadFailed(url, errorCode, e);
        }
    };

    /**
     * Example: the first call for an uncached URL returns null and starts a download; a later call
     * after onSuccess finds the file and returns its path without downloading.
     */
    public String getFilePath(String url, boolean isVideoFile) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String localFile = getCachedFilePath(url);
        if (localFile == null) {
            startDownload(url, isVideoFile);
            Logger.log("ResourceRepository", "Resource is not cached: " + url);
        } else {
            Logger.log("ResourceRepository", "Resource is cached: " + url);
        }
        return localFile;
    }

    public String getCachedFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The read name is returned without checking that the file exists; only the local-name
        // fallback is checked on disk, and this method never starts a download.
        String filename = pathProvider.getReadFileName(url);
        Logger.log("ResourceRepository", "getReadFileName: " + filename);
        if (TextUtils.isEmpty(filename)) {
            filename = pathProvider.getLocalFileName(url);
            Logger.log("ResourceRepository", "getLocalFileName: " + filename);
            if (new File(filename).exists()) {
                return filename;
            }
            return null;
        }
        return filename;
    }
}
