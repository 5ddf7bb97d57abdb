/*
 * Callable used by uploadAsync to run BiCollector.uploadData at background priority. Any exception
 * from the upload is logged and followed by BiDataManager.reset on the same context; call returns
 * null either way.
 */
package com.netease.vopen.bi;

import android.content.Context;
import android.os.Process;

import com.netease.vopen.analytics.bi.store.BiDataManager;
import com.netease.vopen.crash.Logger;

import java.util.concurrent.Callable;

final class UploadTask implements Callable<Object> {
    final Context context;

    UploadTask(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            BiCollector.uploadData(context);
        } catch (Exception e) {
            Logger.error("BiCollector", "upload error");
            e.printStackTrace();
            BiDataManager.getInstance().reset(context);
        }
        return null;
    }
}
