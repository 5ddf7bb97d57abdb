/*
 * Callback contract for the lifecycle of one publish job, from start and byte progress through
 * upload success, save completion, failure, pause, stop or cancel. Every callback carries the job
 * id and its current state code, so a single listener can follow several jobs.
 */
package com.netease.vopen.publish.upload;

import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;

import java.util.List;

public interface ReaderPublishListener {

    //开始发布
    void onStart(String id,int state);

    // 上传进度通知
    void updateProgress(String id, long progress, long total, int state);

    //保存到服务器完成
    void onPublishCompleted(String id,int state);

    //上传成功
    void onSuccess(String id, int state, List<NOSUploadInfo> nosUploadInfos);

    // 上传失败
    void onFailure(String id,String code,String message,int state);

    // 上传暂停
    void onPause(String id, int state);

    // 上传停止
    void onStop(String id, int state);

    // 上传被取消
    void onCancle(String id, int state);
}
