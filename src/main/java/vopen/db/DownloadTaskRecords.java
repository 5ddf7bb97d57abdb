/*
 * Updates rows of DownloadStore's task table by _id: the total size, the state, or the downloaded
 * size together with the state, plus a bulk pause. Each call is a single UPDATE through
 * DownloadStore.db(), so an unknown id changes no rows.
 */
package vopen.db;

import android.content.ContentValues;
import android.content.Context;

/** Writes a queued task's sizes and state to DownloadStore's task table. */
public class DownloadTaskRecords {

    public static void updateTotalSize(Context context, String id, int totalSize) {
        ContentValues values = new ContentValues();
        values.put("total_size", totalSize);
        update(context, id, values);
    }

    public static void updateState(Context context, String id, DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("state", state.getValue());
        update(context, id, values);
    }

    public static void updateProgressAndState(Context context, String id, int progress, DownloadState state) {
        ContentValues values = new ContentValues();
        // The size and the state go into one UPDATE, so no reader sees the new byte count with the
        // old state.
        values.put("downloaded_size", progress);
        values.put("state", state.getValue());
        update(context, id, values);
    }

    /** Pauses every task still queued, so the queue runs dry. */
    public static void stopAllTasks(Context context) {
        ContentValues values = new ContentValues();
        values.put("state", DownloadState.DOWNLOAD_PAUSE.getValue());
        // Only waiting and doing rows are paused, and done, failed and already paused rows keep
        // their state. Afterwards, getNextTask finds nothing to run until a task is moved to the
        // front.
        DownloadStore.db(context).update(DownloadStore.TASK, values, "state IN (?, ?)",
                new String[]{String.valueOf(DownloadState.DOWNLOAD_WAITTING.getValue()),
                        String.valueOf(DownloadState.DOWNLOAD_DOING.getValue())});
    }

    private static void update(Context context, String id, ContentValues values) {
        DownloadStore.db(context).update(DownloadStore.TASK, values, "_id = ?", new String[]{id});
    }
}
