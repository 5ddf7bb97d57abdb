/*
 * Static holder for the download in progress. The byte counts go through synchronized accessors,
 * so an updateDownloadedSize increment and a read never interleave. The current task id is
 * volatile, so a write from one thread is seen by the others.
 */
package vopen.app;

import vopen.download.DownloadListener;

/** The running download's numbers, shared between the download service and its threads, and its listener. */
public class AppGlobals {
    /**
     * The value is -1 until a task id is set.
     */
    private static volatile int currentTaskId = -1;
    private static long downloadedSize;
    private static long totalSize;
    private static DownloadListener downloadListener;

    public static DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void setCurrentTaskId(int id) {
        currentTaskId = id;
    }

    public static synchronized int getDownloadedSize() {
        // The long is narrowed to int here, so counts above Integer.MAX_VALUE (about 2 GB) wrap
        // around.
        return (int) downloadedSize;
    }

    public static synchronized void setDownloadedSize(long size) {
        downloadedSize = size;
    }

    public static synchronized void updateDownloadedSize(int bytes) {
        downloadedSize += bytes;
    }

    public static synchronized int getTotalSize() {
        return (int) totalSize;
    }

    public static synchronized void setTotalSize(long size) {
        totalSize = size;
    }
}
