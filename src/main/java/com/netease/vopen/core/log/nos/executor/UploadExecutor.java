/*
 * Runs one NOS upload in two asynchronous stages. First it asks the server for an upload token
 * through a TokenPresenter. On success it writes the token fields into the NOSUploadInfo and
 * starts the SDK uploader. The presenter and uploader fields hold whichever stage is in flight, so
 * cancel() can stop it. Each stage clears its field when it finishes. All results reach the caller
 * through one DeliveryProxy, whose delegate is replaced on every upload() call.
 */
package com.netease.vopen.core.log.nos.executor;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.android.b.b_2;
import com.netease.cloud.nos.android.b.c_2;
import com.netease.cloud.nos.android.b.g;
import com.netease.cloud.nos.android.b.h;
import com.netease.cloud.nos.android.b.i;
import com.netease.vopen.core.log.nos.api.UploadApi;
import com.netease.vopen.core.log.nos.util.DebugLogger;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NosTokenInfo;
import com.netease.vopen.core.log.nos.token.TokenCallback;
import com.netease.vopen.core.log.nos.token.TokenPresenter;

import java.io.File;

/**
 * Nos 上传器的执行者
 */
public class UploadExecutor implements UploadApi {

    /**
     * Non-null only while an SDK upload is running. Each terminal callback resets it to null, and
     * so does cancel().
     */
    private g nosUploader;

    /**
     * Supplies the upload directory, token URL and sign key read in requestToken(); it must be set
     * before upload() is called.
     */
    private UploadApi.NosUploadConfig config;

    /**
     * Non-null only between sending a token request and getting its result, or until cancel().
     */
    private TokenPresenter tokenPresenter;

    /**
     * One proxy for the executor's whole life. A second upload() before the first ends sends both
     * uploads' events to the newest delegate.
     */
    private DeliveryProxy delivery = new DeliveryProxy();

    public UploadExecutor(UploadApi.NosUploadConfig config) {
        setConfig(config);
    }

    @Override
    public void setConfig(UploadApi.NosUploadConfig config) {
        this.config = config;
    }

    /**
     * 提交上传请求
     */
    @Override
    public void upload(Context context, NOSUploadInfo uploadInfo, UploadApi.UploadDelivery delivery) {
        DebugLogger.debug("NOSUploadExecutor","upload");
        // 将NOS上传结果交给delegate
        this.delivery.setDelegate(delivery);

        try {
            DebugLogger.debug("NOSUploadExecutor","info: " + uploadInfo.toString());

            // 获取Token,获取成功后会调用startUpload()
            requestToken(context, uploadInfo);
            // 返回开始上传的标志
            this.delivery.deliverStarted(uploadInfo);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.debug("NOSUploadExecutor",e.toString());
            this.delivery.deliverFailure(uploadInfo,e.getMessage());
        }
    }

    /**
     * 取消上传，将会清空当前执行Executor内容
     */
    @Override
    public void cancel() {
        DebugLogger.debug("NOSUploadExecutor","cancel");
        // 先释放Token之前的工作
        if (tokenPresenter != null) {
            tokenPresenter.cancel();
            tokenPresenter = null;
        }

        // 后面取消Nos上传的工作
        if (nosUploader != null) {
            // b() is called only when a() returns false. The field is cleared either way.
            if (!nosUploader.a()) {
                nosUploader.b();
            }
            nosUploader = null;
        }
    }

    /**
     * 从服务器获取云存储令牌Token
     *
     */
    private void requestToken(final Context context, final NOSUploadInfo uploadInfo) {

        DebugLogger.debug("NOSUploadExecutor","getToken");

        DebugLogger.verbose("NOSUploadExecutor","" + Thread.currentThread().getId());
        // A new presenter is created for each request and replaces any earlier one held in the
        // field.
        tokenPresenter = new TokenPresenter(new TokenCallback() {
            @Override
            public void onSuccess(NOSUploadInfo uploadInfo, final NosTokenInfo nosTokenInfo) {

                // Cleared first, so a later cancel() does not act on a token request that has
                // already finished.
                tokenPresenter = null;
                // Uses the uploadInfo passed back by the token callback, not the one given to
                // requestToken. startUpload reads these four fields back when it builds the SDK
                // parameters.
                uploadInfo.setUploadToken(nosTokenInfo.getToken());
                uploadInfo.setBucketName(nosTokenInfo.getBucket());
                uploadInfo.setUploadName(nosTokenInfo.getObject());
                uploadInfo.setAccessUrl(nosTokenInfo.getUrl());

                DebugLogger.debug("NOSUploadExecutor","onUploadTokenSuc, tokenInfo: " + nosTokenInfo.toString());
                DebugLogger.debug("NOSUploadExecutor","onUploadTokenSuc, uploadInfo: " + uploadInfo.toString());
                // 开始上传
                try {
                    startUpload(context, uploadInfo);
                } catch (Exception e) {
                    // Any exception from startUpload, including the declared SDK exception,
                    // becomes a failure for the caller instead of escaping the callback.
                    e.printStackTrace();
                    DebugLogger.debug("NOSUploadExecutor","NOS 参数有误：" + e.toString());
                    delivery.deliverFailure(uploadInfo, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                tokenPresenter = null;
                String err = "onUploadTokenErr,Open 置换 Token有误：code = " + code + " message = " + message;
                // This reports the uploadInfo captured from requestToken, because the error
                // callback carries no info of its own.
                delivery.deliverFailure(uploadInfo, err);
                DebugLogger.debug("NOSUploadExecutor",err);
            }
        });
        // 生成上传名字
        String uploadName = DebugLogger.buildObjectName(config.getUploadDir(), uploadInfo.getFilePath());
        String fileType = uploadInfo.getFileType();
        if (TextUtils.equals("image/jpeg",fileType)) {
            fileType = DebugLogger.getImageType(uploadInfo.getFilePath());
        }
        uploadName += DebugLogger.getSuffix(fileType);
        // 向服务器请求Token，向服务器换 Nos上传的Token
        tokenPresenter.requestToken(config.uploadTokenUrl(), config.signKey(), uploadName, uploadInfo);
    }

    /**
     * 真正执行上传请求的入口逻辑
     */
    private void startUpload(Context context, final NOSUploadInfo uploadInfo) throws com.netease.cloud.nos.android.c.b_2 {
        DebugLogger.debug("NOSUploadExecutor","innerUpload MainThread, NOSUploadInfo :" + uploadInfo.toString());
        DebugLogger.verbose("NOSUploadExecutor","" + Thread.currentThread().getId());

        // Filled from the token fields that onSuccess just wrote: token, bucket, upload name, then
        // file type.
        i params = new i();
        params.b(uploadInfo.getUploadToken());
        params.c(uploadInfo.getBucketName());
        params.d(uploadInfo.getUploadName());
        params.a(uploadInfo.getFileType());

        // Any upload context saved earlier on uploadInfo is passed in. The context callback below
        // overwrites it whenever the SDK reports a new one.
        String uploadContext = uploadInfo.getUploadContext();

        // uploadInfo is passed as the SDK's object argument, and each callback below casts that
        // object back to NOSUploadInfo.
        nosUploader = h.a(context,
                new File(uploadInfo.getFilePath()),
                uploadInfo,
                uploadContext,
                params,
                new c_2() {

                    @Override
                    public void a(Object obj, String oldContext, String newContext) {
                        // The new context is stored on the info and is not forwarded to the
                        // caller's delegate.
                        DebugLogger.debug("NOSUploadExecutor","onUploadContextCreate.......oldUploadContext = " + oldContext + ", newUploadContext = " + newContext);
                        NOSUploadInfo info = (NOSUploadInfo) obj;
                        delivery.updateUploadContext(info, oldContext, newContext);
                    }

                    @Override
                    public void a(Object obj, long current, long max) {
                        DebugLogger.debug("NOSUploadExecutor","onProcess.......current = " + current + ", total = " + max);
                        NOSUploadInfo info = (NOSUploadInfo) obj;
                        delivery.deliverProgress(info, current, max);
                    }

                    @Override
                    public void a(b_2 r) {
                        // The three terminal callbacks below each send one final event and then
                        // reset nosUploader, so cancel() ignores a finished upload.
                        DebugLogger.debug("NOSUploadExecutor","onSuccess......." + r.b());
                        NOSUploadInfo info = (NOSUploadInfo) r.a();
                        delivery.deliverCompleted(context, info);
                        nosUploader = null;
                    }

                    @Override
                    public void b(b_2 r) {
                        DebugLogger.debug("NOSUploadExecutor","NOS onFailure......." + r.c());
                        NOSUploadInfo info = (NOSUploadInfo) r.a();
                        delivery.deliverFailure(info, r.c());
                        nosUploader = null;
                    }

                    @Override
                    public void c(b_2 r) {
                        DebugLogger.debug("NOSUploadExecutor","onCanceled.......");
                        NOSUploadInfo info = (NOSUploadInfo) r.a();
                        delivery.deliverCanceled(info);
                        nosUploader = null;
                    }

                });
    }

    /**
     * Every delivery method does nothing while the delegate is null, so events are dropped safely
     * when upload() was given a null delivery.
     */
    private class DeliveryProxy implements UploadApi.UploadDelivery {

        private UploadApi.UploadDelivery delegate;

        public void setDelegate(UploadApi.UploadDelivery delegate) {
            this.delegate = delegate;
        }

        @Override
        public void deliverStarted(NOSUploadInfo uploadInfo) {

            if (delegate != null) {
                delegate.deliverStarted(uploadInfo);
            }
        }

        @Override
        public void deliverProgress(NOSUploadInfo uploadInfo, long current, long total) {

            if (delegate != null) {
                delegate.deliverProgress(uploadInfo, current, total);
            }
        }

        @Override
        public void deliverCompleted(Context context, NOSUploadInfo uploadInfo) {

            if (delegate != null) {
                delegate.deliverCompleted(context, uploadInfo);
            }
        }

        @Override
        public void deliverFailure(NOSUploadInfo uploadInfo, String failMessage) {

            if (delegate != null) {
                delegate.deliverFailure(uploadInfo, failMessage);
            }
        }

        @Override
        public void deliverCanceled(NOSUploadInfo uploadInfo) {

            if (delegate != null) {
                delegate.deliverCanceled(uploadInfo);
            }
        }

        public void updateUploadContext(NOSUploadInfo uploadInfo, String oldContext, String newContext) {
            // Only changes the upload info; the delegate never learns that the context changed.
            if (uploadInfo != null) {
                uploadInfo.setUploadContext(newContext);
            }
        }
    }
}
