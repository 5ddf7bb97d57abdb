/*
 * Turns a task's path list into one NOSUploadInfo per path and hands them one at a time to the
 * executor. The list index moves forward only inside the completion callback, so each upload
 * starts from the callback of the one before it. The single executor field is shared by every
 * upload call and by cancel. The task's listener is read again at each step, and each listener
 * call carries the task id.
 */
package com.netease.vopen.core.log.nos.upload;

import android.content.Context;

import com.netease.vopen.core.log.nos.api.UploadApi;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NOSUploadTask;
import com.netease.vopen.core.log.nos.executor.UploadExecutor;
import com.netease.vopen.core.log.nos.listener.UploadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files of a task one after another through an UploadExecutor and tells the task's
 * listener: started, progress of the file under way, and success with every file's result once
 * the last one is up. The first failure or cancel ends the task.
 */
public class NosUploader {

    /**
     * Built once per NosUploader in the private constructor; cancel reaches whatever this executor
     * has under way.
     */
    private final UploadApi executor;

    private NosUploader(UploadApi.NosUploadConfig config) {
        executor = new UploadExecutor(config);
    }

    public static NosUploader create(UploadApi.NosUploadConfig config) {
        return new NosUploader(config);
    }

    public void upload(Context context, NOSUploadTask task) {
        // A null path list leaves this empty, so next(…, 0) at once reports onSuccess with an
        // empty list right after onStart.
        List<NOSUploadInfo> infos = new ArrayList<>();
        if (task.getPathList() != null) {
            for (String path : task.getPathList()) {
                // Every file takes the same content type and object type from the task.
                infos.add(new NOSUploadInfo(path, task.getContentType(), task.getObjectType()));
            }
        }
        UploadListener listener = task.getOnUploadListener();
        if (listener != null) {
            // Sent before the first file is handed to the executor.
            listener.onStart(task.getId());
        }
        next(context, task, infos, 0);
    }

    public void cancel() {
        executor.cancel();
    }

    private void next(final Context context, final NOSUploadTask task, final List<NOSUploadInfo> infos, final int index) {
        final UploadListener listener = task.getOnUploadListener();
        // Example with three paths: index 0 completes and calls next(1), then next(2), then
        // next(3). At 3 the index is past the end and onSuccess gets the same info objects that
        // were given to the executor.
        if (index >= infos.size()) {
            if (listener != null) {
                listener.onSuccess(task.getId(), infos);
            }
            return;
        }
        executor.upload(context, infos.get(index), new UploadApi.UploadDelivery() {
            @Override
            public void deliverStarted(NOSUploadInfo uploadInfo) {
            }

            @Override
            public void deliverProgress(NOSUploadInfo uploadInfo, long current, long total) {
                if (listener != null) {
                    listener.onProgressUpdate(task.getId(), current, total);
                }
            }

            @Override
            public void deliverCompleted(Context context, NOSUploadInfo uploadInfo) {
                // Passes on the Context the delivery gives, not the one upload was called with.
                next(context, task, infos, index + 1);
            }

            @Override
            public void deliverFailure(NOSUploadInfo uploadInfo, String failMessage) {
                // next is not called, so the files after this one are never started.
                if (listener != null) {
                    listener.onFailure(task.getId(), failMessage);
                }
            }

            @Override
            public void deliverCanceled(NOSUploadInfo uploadInfo) {
                if (listener != null) {
                    listener.onCanceled(task.getId());
                }
            }
        });
    }
}
