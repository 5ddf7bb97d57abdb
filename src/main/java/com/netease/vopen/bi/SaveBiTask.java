/*
 * Callable used by saveBiDataAsync to run BiCollector.saveBiData with the given context and map at
 * background thread priority on a Bolts executor.
 */
package com.netease.vopen.bi;

import android.content.Context;
import android.os.Process;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class SaveBiTask implements Callable<Object> {
    final Context context;
    final HashMap data;

    SaveBiTask(Context context, HashMap data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Object call() throws Exception {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        BiCollector.saveBiData(context, data);
        return null;
    }
}
