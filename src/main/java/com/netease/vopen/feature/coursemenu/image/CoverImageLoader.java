/*
 * Resolves a remote image URL to a local file in the app's pictures storage directory. If a file
 * named after the URL's last path segment already exists, its path is returned at once. Otherwise
 * the image is fetched through ImageLoader, saved as JPEG, and the outcome is posted to the
 * caller's Handler while the method returns null. Callers must therefore handle both a returned
 * path and a later message: what 0x10000 carrying a DownloadResult, or what 0x10001 on failure.
 */
package com.netease.vopen.feature.coursemenu.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 封面图加载
 */
public class CoverImageLoader {

    /**
     * 加载查找图片文件 ， 如果存在直接返回地址，否则下载返回null
     *
     * @param url 图片远程地址
     * @return 返回图片文件路径 null找不到
     */
    public static String loadImage(final String url, Handler handler) {

        // Held softly so the pending download callback does not keep the caller's Handler strongly
        // reachable; if it has been cleared by the time a callback runs, no message is sent.
        final SoftReference<Handler> handlerRef = new SoftReference<Handler>(handler);
        try {
            URL imgUrl = new URL(url);
            String path = imgUrl.getPath();
            String[] child = path.split(File.separator);
            // The last segment of the URL path becomes the local file name; for example,
            // "/img/a/cover.png" gives "cover.png".
            final String fileName = child[child.length - 1];

            // 先查下path目录
            String targetName = FileUtils.getStorageDir(VopenApplicationLike.context(), Environment.DIRECTORY_PICTURES) + File.separator + fileName + (fileName.contains(".") ? "" : ".jpeg");

            // The existence check uses the name with ".jpeg" appended when it has no dot, so
            // "cover" is looked up as "cover.jpeg".
            File file = new File(targetName);
            if (file.exists()) {
                return targetName;
            }

            // 下载回调
            ImageLoader.loadBitmap(VopenApplicationLike.context(), url, new ImageLoader.BitmapLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The downloaded bitmap is written as JPEG at quality 90 under fileName, and
                    // the returned File travels back inside the DownloadResult.
                    File file = ImageUtils.saveBitmapToPictures(fileName, bitmap, Bitmap.CompressFormat.JPEG,
                            90);

                    if (handlerRef != null && handlerRef.get() != null) {
                        DownloadResult result = new DownloadResult();
                        result.url = url;
                        result.file = file;
                        // 成功回调
                        Message message = Message.obtain(handlerRef.get(), 0x10000, result);
                        handlerRef.get().sendMessage(message);
                    }
                }

                @Override
                public void onFailure() {
                    if (handlerRef != null && handlerRef.get() != null) {
                        // Failure is signalled by the what code alone; no object is attached, so
                        // the receiver cannot tell which url failed.
                        handlerRef.get().sendEmptyMessage(0x10001);
                    }
                }
            });

        } catch (MalformedURLException e) {
            // A malformed URL only logs a stack trace and falls through to return null, without
            // posting any message to the handler.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Success payload: the saved file plus the url it came from, so one Handler serving several
     * downloads can match results to requests.
     */
    public static class DownloadResult {
        public File file;
        public String url;

    }

}
