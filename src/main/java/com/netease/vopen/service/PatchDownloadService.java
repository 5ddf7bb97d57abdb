/*
 * Downloads a patch jar over HTTP on the IntentService worker thread and writes it into the app's
 * private "patchDir" directory. onHandleIntent reads the URL from the intent's data and a
 * "version" int extra, then streams the response body to a file named after the app's version
 * name. Progress and results go to handler as messages: 0 once the length is read, 1 with the
 * version and file when the stream ends, and -1 on an exception. On message 1 the handler stores
 * the patch version in AppPrefs and clears the patch success and loaded flags. A file whose
 * download did not reach its end is deleted in the finally block.
 */
package com.netease.vopen.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.net.client.NetClient;
import com.netease.vopen.net.client.NetClientFactory;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.crash.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * patch下载服务
 */
public class PatchDownloadService extends IntentService {

    private static final String TAG = "PatchDownloadService";

    /**
     * Running count of bytes written for the current intent; reset at the start of every
     * onHandleIntent call.
     */
    private int downloadedBytes;

    /**
     * Length reported by the response entity, cast to int; HttpEntity reports -1 when the length
     * is unknown.
     */
    private int totalBytes;

    private String patchFileName = "patch.jar";

    private File downloadFile;

    /**
     * Version passed in the "version" extra, 0 when the extra is absent; sent on as arg1 of the
     * success message.
     */
    private int patchVersion;

    public PatchDownloadService() {
        super("patch downloader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "patch下载服务启动！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "patch下载服务停止！");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles queued intents one at a time on the same instance, so per-download
        // state is cleared here first.
        downloadFile = null;
        downloadedBytes = 0;
        Uri extraUri = intent.getData();
        if (extraUri == null) {
            Logger.error(TAG, "要下载的patch地址为空");
            return;
        }
        String patchUrl = extraUri.toString();
        if (TextUtils.isEmpty(patchUrl)) {
            Logger.error(TAG, "要下载的patch地址为空");
            return;
        }
        patchVersion = intent.getIntExtra("version", 0);
        NetClient client = NetClientFactory.create(this);
        HttpResponse response = null;
        try {
            // An IOException leaves response null, which the status check below treats like a
            // non-200 reply.
            response = client.execute(new HttpGet(patchUrl));
        } catch (IOException e) {
            Logger.error(TAG, "patch下载出错");
        }
        // Only a 200 reply is written to disk; any other outcome only closes the client.
        if (response != null && response.getStatusLine().getStatusCode() == 200) {
            InputStream is = null;
            FileOutputStream fos = null;
            boolean complete = false;
            try {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    response.getFirstHeader("Content-Disposition");
                    this.totalBytes = (int) response.getEntity().getContentLength();
                    handler.sendEmptyMessage(0);

                    // patch放在内部存储分区
                    File patchFileDir = getDir("patchDir", MODE_PRIVATE);

                    // The name depends only on the app's version name, so a later download for the
                    // same app version replaces the earlier file.
                    downloadFile = new File(patchFileDir, "patch_" + AppUtils.getVersionName(this) + ".jar");
                    // Either branch is followed by FileOutputStream, which creates the file if it
                    // is missing and truncates it otherwise.
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    } else {
                        downloadFile.createNewFile();
                    }
                    is = httpEntity.getContent();
                    fos = new FileOutputStream(downloadFile);
                    byte[] buffer = new byte[4096];
                    int readlen = 0;
                    // 只有读完时才关闭文件并通知下载成功，被中断时直接结束
                    while (!Thread.interrupted()) {
                        // The interrupt check runs once per 4096-byte chunk; an interrupted loop
                        // leaves complete false, so the finally block deletes the file.
                        readlen = is.read(buffer);
                        if (readlen == -1) {
                            fos.close();
                            complete = true;
                            // The only place message 1 is sent: arg1 carries the patch version and
                            // obj the finished file.
                            handler.obtainMessage(1, patchVersion, 0, downloadFile).sendToTarget();
                            break;
                        }
                        fos.write(buffer, 0, readlen);
                        this.downloadedBytes += readlen;
                    }
                } else {
                    Logger.info(TAG, "patch下载网络错误");
                }
            } catch (Exception e) {
                Logger.error(TAG, "patch下载出错");
                // Message -1 only makes the handler drop its pending messages.
                handler.sendEmptyMessage(-1);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "patch下载出错");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "patch下载出错");
                    }
                }
                if (client != null) {
                    client.close();
                }
                // A download that didn't reach its end leaves no partial patch to be loaded.
                if (!complete && downloadFile != null) {
                    downloadFile.delete();
                }
            }
        } else if (client != null) {
            client.close();
        }
    }

    /**
     * Created at field initialisation, so the callback runs on the looper of the thread that
     * builds the service, not on the download thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (msg.what == 1) {
                // Drops any messages still queued before the result is recorded.
                handler.removeCallbacksAndMessages(null);
                if (msg.obj != null) {
                    AppPrefs.setSavedPatchVersion(PatchDownloadService.this, msg.arg1);
                    // 下载成功，清除这些flag
                    AppPrefs.setPatchSuccess(PatchDownloadService.this, false);
                    AppPrefs.setPatchLoaded(PatchDownloadService.this, false);
                }
            } else if (msg.what == -1) {
                handler.removeCallbacksAndMessages(null);
            }
            return true;
        }
    });

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * onBind hands out this binder, which defines no methods of its own.
     */
    private PatchBinder binder = new PatchBinder();

    public class PatchBinder extends Binder {

    }

}
