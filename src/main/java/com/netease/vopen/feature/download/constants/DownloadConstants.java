package com.netease.vopen.feature.download.constants;

import android.content.Context;

import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.client.NetClient;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * What a download is and where its file goes: a lesson is saved as plid/pnumber + suffix
 * (e.g. 12345/3.mp4) in the download folder, under a ".tmp" name while it is being fetched.
 */
public class DownloadConstants {

    public enum DownloadType {
        VIDEO, MP3, M4A
    }

    private static final String TEMP_SUFFIX = ".tmp";

    private static File savedFile(Context context, String plid, int pnumber, String suffix) {
        return new File(new File(FileUtils.getDownloadRoot(context), plid), pnumber + (suffix != null ? suffix : ""));
    }

    /**
     * The file a download writes to; when it does not continue an earlier download the file is
     * made again, empty.
     */
    public static File createSaveFile(Context context, String plid, int pnumber, boolean isContinue, String suffix)
            throws IOException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        File temp = new File(savedFile(context, plid, pnumber, suffix).getAbsolutePath() + TEMP_SUFFIX);
        File file = isContinue ? StorageUtils.createEmptyFile(temp.getAbsolutePath()) : StorageUtils.recreateEmptyFile(temp);
        if (!file.exists()) {
            throw new IOException("can't create " + file);
        }
        return file;
    }

    /**
     * Gives the fetched file its final name, so the downloaded lists find it.
     */
    public static File finishSaveFile(Context context, String plid, int pnumber, String suffix)
            throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        File file = savedFile(context, plid, pnumber, suffix);
        File temp = new File(file.getAbsolutePath() + TEMP_SUFFIX);
        if (temp.exists()) {
            if (file.exists()) {
                file.delete();
            }
            temp.renameTo(file);
        }
        return file;
    }

    /**
     * Fetches a lesson's subtitle into the file FileUtils.findDownloadedFileByHash looks for;
     * DOWNLOAD_DONE when it is saved, DOWNLOAD_FAILED otherwise.
     */
    public static DownloadDatabase.DownloadStatus downloadSubtitle(Context context, String url, String plid,
                                                                   int pnumber, int index) {
        if (context == null || url == null || url.length() == 0) {
            return DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED;
        }
        File file = FileUtils.getSubtitleFile(context, plid, pnumber, index, url);
        File temp = new File(file.getAbsolutePath() + TEMP_SUFFIX);
        Request request = new Request.Builder().url(NetworkManager.serverUrl(url)).build();
        try (Response response = NetworkManager.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (file.exists()) {
                file.delete();
            }
            return temp.renameTo(file) ? DownloadDatabase.DownloadStatus.DOWNLOAD_DONE
                    : DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED;
        }
    }

    /**
     * The size the server gives for url (its Content-Length), or -1 when it cannot be had. An
     * extra request header is sent when headerName and headerValue are both given.
     */
    public static int getContentLength(Context context, String url, String headerName, String headerValue) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        Request.Builder builder = new Request.Builder().url(NetworkManager.serverUrl(url)).head();
        if (headerName != null && headerValue != null) {
            builder.header(headerName, headerValue);
        }
        try (Response response = NetworkManager.getInstance().getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return -1;
            }
            String length = response.header("Content-Length");
            return length == null ? -1 : (int) Long.parseLong(length.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Asks for the bytes of url from start up to total (a resumed download); the answer is 206 with
     * a Content-Range header when the server serves the range.
     */
    public static HttpResponse requestRange(NetClient client, String url, int start, int total,
                                            String headerName, String headerValue) throws IOException {
        HttpGet get = new HttpGet(url);
        get.setHeader("Range", "bytes=" + start + "-" + (total - 1));
        if (headerName != null && headerValue != null) {
            get.setHeader(headerName, headerValue);
        }
        return client.execute(get);
    }
}
