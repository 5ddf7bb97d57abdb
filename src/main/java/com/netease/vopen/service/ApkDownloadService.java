/*
 * Downloads an APK over HTTP on the IntentService worker thread, handling one intent at a time,
 * and saves it under the app's apps directory. Each request resets the per-download fields, picks
 * a file name from the Content-Disposition header or the URL path, and then streams the body in
 * chunks of up to 4 KB. Status goes out as empty messages to the handler: 0 once the name and size
 * are known, 1 on completion, and -1 on failure or interruption. installApk opens the system
 * installer for a finished file.
 */
package com.netease.vopen.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.crash.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新 apk下载服务类
 */
public class ApkDownloadService extends IntentService {

    private static final String TAG = "ApkDownloadService";

    private DownloadBinder binder = new DownloadBinder();

    /**
     * Android constructs services on the main thread, so this handler is bound to the main looper
     * and its messages are handled there, not on the download thread.
     */
    Handler handler = new Handler(new ApkDownloadHandlerCallback(this));

    File apkFile;

    String apkFileName;

    int apkFileSize;

    /**
     * Running total of bytes written in the current download; only the worker thread increases it.
     */
    int downloadedBytes;

    public ApkDownloadService() {
        // Name given to the IntentService worker thread.
        super("apk downloader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "apk下载服务启动！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "apk下载服务停止！");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one after another on a single worker thread, so these fields are
        // cleared at the start of each request.
        apkFile = null;
        apkFileName = null;
        downloadedBytes = 0;

        Uri apkUri = intent.getData();
        if (apkUri == null) {
            Logger.e(TAG, "要下载的apk地址为空");
            return;
        }
        String apkUrl = apkUri.toString();
        if (TextUtils.isEmpty(apkUrl)) {
            Logger.e(TAG, "要下载的apk地址为空");
            return;
        }

        // Fallback name is the URL's hash code in decimal, which can be negative, such as "-52".
        String defaultFileName = String.valueOf(apkUrl.hashCode());

        // DefaultHttpClient: the one client class both Android's own Apache classes and HttpClient 4 hold
        DefaultHttpClient dc = new DefaultHttpClient();
        HttpResponse res;
        try {
            res = dc.execute(new HttpGet(apkUrl));
        } catch (Exception e) {
            Logger.e(TAG, "apk下载网络错误: " + e);
            res = null;
        }
        // This return happens before the try block, so the client is shut down here; no handler
        // message is sent.
        if (res == null || res.getStatusLine().getStatusCode() != 200) {
            dc.getConnectionManager().shutdown();
            return;
        }

        FileOutputStream output = null;
        try {
            HttpEntity entity = res.getEntity();
            // Returns inside the try still reach the finally block, which shuts down the client.
            if (entity == null) {
                Logger.i(TAG, "apk下载网络错误");
                return;
            }

            Header contentDisposition = res
                    .getFirstHeader("Content-Disposition");
            // Without the header, the last path segment is used, so ".../files/app.apk?v=2" gives
            // "app.apk". With the header, the filename parameter of its first element is used.
            if (contentDisposition == null) {
                List<String> paths = apkUri.getPathSegments();
                if (paths != null && paths.size() > 0) {
                    apkFileName = paths.get(paths.size() - 1);
                }
            } else {
                HeaderElement[] elements = contentDisposition.getElements();
                if (elements.length > 0) {
                    NameValuePair fileNameParam = elements[0].getParameterByName("filename");
                    if (fileNameParam != null) {
                        apkFileName = fileNameParam.getValue();
                    }
                }
            }

            // Keeps only the final name component, so "../x.apk" becomes "x.apk". A missing or
            // empty name becomes the hash name plus ".apk".
            apkFileName = lastNameComponent(apkFileName);
            if (TextUtils.isEmpty(apkFileName)) {
                apkFileName = defaultFileName + ".apk";
            }

            // getContentLength gives -1 when the length is unknown.
            apkFileSize = (int) res.getEntity().getContentLength();
            handler.sendEmptyMessage(0);

            File dir = new File(AppEnvironment.appsDir);
            // mkdirs is only tried when the directory is missing, and its failure is reported as
            // -1.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                handler.sendEmptyMessage(-1);
                return;
            }
            apkFile = new File(dir, apkFileName);
            // createNewFile's result is ignored because FileOutputStream below creates the file,
            // or truncates it, either way.
            if (!apkFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                apkFile.createNewFile();
            }

            InputStream input = entity.getContent();
            output = new FileOutputStream(apkFile);
            int bytesRead;
            byte[] bytes = new byte[4096];
            while (true) {
                // Thread.interrupted also clears the flag. It is checked before each read, so a
                // stop takes effect between chunks and leaves a partial file.
                if (Thread.interrupted()) {
                    // interrupted: stop without reporting completion
                    handler.sendEmptyMessage(-1);
                    return;
                }
                bytesRead = input.read(bytes);
                if (bytesRead == -1) { // no more data
                    break;
                }
                output.write(bytes, 0, bytesRead);
                // Each read returns at most 4096 bytes, so a 10000-byte body may arrive as 4096 +
                // 4096 + 1808.
                downloadedBytes += bytesRead;
            }
            // Closed before message 1 so the file is complete when completion is reported; the
            // second close in finally does nothing.
            output.close();
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
            // Any exception while naming, creating or writing the file is reported as -1.
            Logger.e(TAG, "apk下载出错");
            handler.sendEmptyMessage(-1);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            // Runs on every exit from the try block, including the early returns.
            dc.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns the last path component via File.getName, or null for a null name, "." or "..". For
     * example, "a/b.apk" gives "b.apk".
     */
    private static String lastNameComponent(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    final void installApk(File f) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(ApkDownloadService.this, "com.netease.vopen.fileprovider", f);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(f);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which both branches
        // set.
        startActivity(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // DownloadBinder declares no methods, so a bound client gets nothing beyond the connection
        // itself.
        return binder;
    }

    public class DownloadBinder extends Binder {}

}
