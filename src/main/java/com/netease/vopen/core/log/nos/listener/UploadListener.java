/*
 * Callbacks for one upload task, identified by a task id string, covering start, progress, pause,
 * cancel, failure and success. On success the listener gets a list of upload results, not a single
 * one.
 */
package com.netease.vopen.core.log.nos.listener;

import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;

import java.util.List;

public interface UploadListener {

    /**
     * 上传开始执行
     */
    void onStart(String taskId);

    /**
     * 上传取消回调
     */
    void onCanceled(String taskId);

    /**
     * 上传失败
     */
    void onFailure(String taskId, String message);

    /**
     * 上传过程中进度更新
     */
    void onProgressUpdate(String taskId, long current, long total);

    /**
     * 上传成功
     */
    void onSuccess(String taskId, List<NOSUploadInfo> results);

    /**
     * 上传暂停
     */
    void onPause(String taskId);

}
