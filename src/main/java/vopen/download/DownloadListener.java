package vopen.download;

import vopen.db.DownloadState;

/** Hears the download service's task events on the main thread; sizes are in bytes. */
public interface DownloadListener {
    void onTaskStarted(int taskId, int downloadedSize, int totalSize);

    void onTaskProgress(int taskId, int downloadedSize, int totalSize);

    void onTaskFinished(int taskId, DownloadState state, int downloadedSize, int totalSize);
}
