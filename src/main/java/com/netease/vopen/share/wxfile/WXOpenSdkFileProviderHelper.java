/*
 * Copies or encodes a single image into the app's share directory on a background Bolts task. It
 * then turns the result into a FileProvider content URI that the WeChat package may read, and
 * hands that URI to a ShareImageCallback on the UI thread. shareImageFile copies an existing file
 * and shareBitmap compresses a Bitmap to JPEG; both finish through getFileUri. isWxSupportApi and
 * isNougatOrLater are checks a caller can use before picking this route. The callback runs only
 * when a non-empty URI string comes back.
 */
package com.netease.vopen.share.wxfile;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.storage.StorageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * 微信文件处理.
 * 目前仅支持单张图片分享至微信.
 */
public class WXOpenSdkFileProviderHelper {

    /**
     * Lowest value getWXAppSupportAPI must report for isWxSupportApi to return true; the
     * comparison is >=.
     */
    private static final int SUPPORT_SDK_VERSION = 654314752;

    /**
     * 获取 FileProvider uri, 并授予微信读取权限.
     */
    public static String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            // The authority is the app package name plus ".fileprovider".
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
            // that authority covers the file's directory.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
            // Grants read access on this one URI to the "com.tencent.mm" package so it can open
            // the content without storage permission; a null or missing file gives null instead.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * 判断微信是否是支持当前sdk解析.
     */
    public static boolean isWxSupportApi(IWXAPI wxapi) {
        // A null API object counts as unsupported.
        return wxapi != null && wxapi.getWXAppSupportAPI() >= SUPPORT_SDK_VERSION;
    }

    /**
     * android 7.0 及以上.
     */
    public static boolean isNougatOrLater() {
        // N is API level 24; content URIs are what file sharing needs from that level on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 分享单张图片至微信.
     *
     * @param context            上下文
     * @param sourceShareFilePath 文件分享路径
     */
    public static void shareImageFile(final Context context, final String sourceShareFilePath, final ShareImageCallback callback) {
        UiLog.logInfo("WXOpenSdkFileProviderHelper", "sendImageToWeiXinOs11: 文件");
        // A null or empty path returns at once, and the callback is never called.
        if (TextUtils.isEmpty(sourceShareFilePath)) {
            return;
        }
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File file = new File(sourceShareFilePath);
                // A missing source yields null, so the continuation skips the callback.
                if (!file.exists()) {
                    return null;
                }
                // The name is appended to shareDataDir with no separator added, and carries the
                // current time in milliseconds to tell copies apart.
                String targetShareFilePath = AppEnvironment.shareDataDir + "img_" + System.currentTimeMillis() + ".jpeg";
                File targetShareFile = new File(targetShareFilePath);
                // The target is emptied or created first, then filled. Only this copy is exposed
                // through getFileUri, never the source path.
                StorageUtils.recreateEmptyFile(targetShareFile);
                boolean result = StorageUtils.copyFileContent(file, targetShareFile);
                UiLog.logInfo("WXOpenSdkFileProviderHelper", "sourceShareFile: " + sourceShareFilePath);
                UiLog.logInfo("WXOpenSdkFileProviderHelper", "targetShareFile: " + targetShareFilePath);
                // A failed copy returns null, which again suppresses the callback.
                return result ? getFileUri(context, targetShareFile) : null;
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // Null here covers every case above where no URI was produced.
                String contentPath = task.getResult();
                UiLog.logInfo("WXOpenSdkFileProviderHelper", "onSuccess: contentPath: " + contentPath);
                if (!TextUtils.isEmpty(contentPath) && callback != null) {
                    callback.onPathReady(contentPath);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 分享单张图片至微信.
     *
     * @param context 上下文
     * @param bitmap  待分享图片
     */
    public static void shareBitmap(final Context context, final Bitmap bitmap, final ShareImageCallback callback) {
        UiLog.logInfo("WXOpenSdkFileProviderHelper", "sendImageToWeiXinOs11: Bitmap");
        // A null bitmap returns at once without a callback.
        if (bitmap == null) {
            return;
        }
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String targetShareFilePath = AppEnvironment.shareDataDir + "img_" + System.currentTimeMillis() + ".jpeg";
                File targetShareFile = new File(targetShareFilePath);
                StorageUtils.recreateEmptyFile(targetShareFile);
                // JPEG at quality 90. The stream is closed in finally even if compress or flush
                // throws; a throw fails the task, so no URI reaches the callback.
                OutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(targetShareFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                UiLog.logInfo("WXOpenSdkFileProviderHelper", "targetShareFile: " + targetShareFilePath);
                return getFileUri(context, targetShareFile);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                String contentPath = task.getResult();
                UiLog.logInfo("WXOpenSdkFileProviderHelper", "onSuccess: contentPath: " + contentPath);
                if (!TextUtils.isEmpty(contentPath) && callback != null) {
                    callback.onPathReady(contentPath);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 获取 shareFile 路径回调
     */
    public interface ShareImageCallback {
        /**
         * Receives the content URI string on the UI thread.
         */
        void onPathReady(String sharePath);
    }

}
