/*
 * Implements every UploadListener callback with an empty body, so a subclass overrides only the
 * events it needs. Any callback it does not override is silently ignored.
 */
package com.netease.vopen.core.log.nos.listener;

import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;

import java.util.List;

public class UploadListenerAdapter implements UploadListener {

    @Override
    public void onStart(String taskId) {

    }

    @Override
    public void onCanceled(String taskId) {

    }

    @Override
    public void onFailure(String taskId, String message) {

    }

    @Override
    public void onProgressUpdate(String taskId, long current, long total) {

    }

    @Override
    public void onSuccess(String taskId, List<NOSUploadInfo> uploadInfos) {

    }

    @Override
    public void onPause(String taskId) {

    }
}
