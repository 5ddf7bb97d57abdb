/*
 * Uploads one file to a server in resumable chunks over HttpURLConnection, on whatever thread runs
 * it. Each pass of run posts one multipart body holding at most chunkSize bytes, read from the
 * current offset. It then moves the offset to the uploadSize the server reports. A finished reply,
 * a server or parse error, or cancellation is reported through the listener. Each of those paths
 * sets cancelled, which ends the loop.
 */
package com.netease.vopen.net2;

import android.os.Build;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.UploadStatusBean;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.net.DownloadClientFactory;
import com.netease.vopen.net.DownloadManager;
import com.netease.vopen.net.GsonHolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UploadTask implements Runnable {
    /**
     * A random boundary per task; tail is the closing delimiter written after the file bytes.
     */
    private final String boundary;
    private final byte[] tail;

    private final File file;

    private final String baseUrl;

    private final String md5;

    private final int chunkSize;

    private final DownloadManager.DownloadListener2 listener;

    private final byte[] header;

    private final String cookie;

    private final String mobToken;

    private final String ursId;

    /**
     * Byte position of the next chunk. It starts from the constructor argument, which lets an
     * upload resume.
     */
    private long offset = 0;

    private long totalSize;

    private final RandomAccessFile raf;

    /**
     * Volatile so that a cancel from another thread is seen by the upload loop and the read loop.
     */
    private volatile boolean cancelled = false;

    private int lastPercent = 0;

    /**
     * Counts extra posts made after offset reaches totalSize without a finished reply; at most
     * three are made.
     */
    private int retryCount = 0;

    private int contentLength;

    private String cachedUrl;

    /**
     * Opens the file for reading at once, so a missing path throws FileNotFoundException. The
     * cookie, token and user values are read only once, here.
     */
    public UploadTask(String baseUrl, String path, String md5, long offset, int chunkSize,
            DownloadManager.DownloadListener2 listener) throws FileNotFoundException {

        boundary = UUID.randomUUID().toString();
        tail = ("\r\n--" + boundary + "--\r\n").getBytes();

        this.baseUrl = baseUrl;

        file = new File(path);
        totalSize = file.length();

        this.md5 = md5;

        this.offset = offset;

        this.chunkSize = chunkSize;
        this.listener = listener;

        raf = new RandomAccessFile(file, "r");

        header = buildHeader();

        // Assumes a full chunk; openConnection2 recomputes the length before each post.
        contentLength = this.chunkSize + header.length + tail.length;

        ursId = VopenApp.getUserEmail();
        mobToken = LoginConfig.getMobileToken();
        cookie = FilePaths.clientInfo;
    }

    @Override
    public void run() {
        listener.onComplete();
        while (!cancelled) {
            // Once the whole file is sent but the server has not reported it finished, up to three
            // empty-chunk posts follow. After that, type 2 with 200 is reported, and this closes
            // the task.
            if (offset < totalSize) {
                uploadChunk();
            } else if(retryCount < 3){
                retryCount++;
                uploadChunk();
            }else {
                notifyListener(2, Integer.valueOf(200));
            }
        }
    }

    /**
     * The header is built once per task and written at the start of every post; its byte length is
     * counted in contentLength.
     */
    private byte[] buildHeader() {
        String str1 = boundary;
        String str2 = "Content-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\n";
        String str3 = "Content-Type: application/octet-stream; charset=utf-8\r\n\r\n";
        return ("--" + str1 + "\r\n" + str2 + str3).getBytes();
    }

    /**
     * The first call encodes the three parameters, then deletes everything after the last '=',
     * which drops the last encoded value. That prefix is cached. Every call returns the prefix
     * with the offset argument appended in place of the dropped value. md5 and totalSize are fixed
     * at the first call.
     */
    private String buildUrl(long offset) {
        if (TextUtils.isEmpty(cachedUrl)) {
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("md5", md5);
            params.put("totalSize", String.valueOf(totalSize));
            params.put("uploadSize", String.valueOf(offset));
            StringBuilder url = new StringBuilder(baseUrl);
            StringBuffer sb = DownloadClientFactory.encodeParams(params, "utf-8");
            url.append("?").append(sb);
            url.delete(url.lastIndexOf("=") + 1, url.length());
            cachedUrl = url.toString();
        }
        return cachedUrl + offset;
    }

    /**
     * Timeouts are 30 seconds each. Fixed-length streaming mode requires the bytes written to
     * equal contentLength exactly, or the write fails.
     */
    private HttpURLConnection openConnection2() throws Exception {
        URL url = new URL(buildUrl(offset));
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setRequestMethod("POST");

        // Shrinks the declared length for a final short chunk. For example, with chunkSize 1000
        // and 300 bytes left, it drops by 700. The length is recomputed for every post.
        contentLength = this.chunkSize + header.length + tail.length;
        if (totalSize - offset < chunkSize) {
            contentLength -= chunkSize;
            contentLength += totalSize - offset;
        }
        httpURLConnection.setFixedLengthStreamingMode(contentLength);
        httpURLConnection.setRequestProperty("Charset", "utf-8");
        // Keep-alive is requested only above API level 19; older levels close the connection after
        // each post.
        if (Build.VERSION.SDK_INT > 19) {
            httpURLConnection.setRequestProperty("connection", "keep-alive");
        } else {
            httpURLConnection.setRequestProperty("connection", "close");
        }
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                + boundary);
        httpURLConnection.setRequestProperty("Cookie", cookie);
        httpURLConnection.setRequestProperty("mob-token", mobToken);
        httpURLConnection.setRequestProperty("urs-id", ursId);
        
        return httpURLConnection;
    }

    private void uploadChunk() {
        HttpURLConnection httpUrlConnection = null;
        DataOutputStream request = null;
        try {
            httpUrlConnection = openConnection2();

            request = new DataOutputStream(httpUrlConnection.getOutputStream());
            request.write(header);

            // Seeks to offset on every pass, so a repeated post re-reads from the position the
            // server last acknowledged.
            raf.seek(offset);
            long currentSize = 0;
            long length;
            byte[] buffer = new byte[1024];
            length = offset;
            int bytesRead;
            // Reads up to 1024 bytes at a time without passing chunkSize, and stops early on
            // cancel or end of file.
            while (!cancelled && ((currentSize < chunkSize) && (bytesRead = raf.read(buffer, 0,
                    (int) Math.min(buffer.length, chunkSize - currentSize))) != -1)) {
                currentSize += bytesRead;
                request.write(buffer, 0, bytesRead);
                // Progress covers the whole file, and the zero-length check avoids division by
                // zero. For example, 3000 of 10000 bytes gives 30. That is reported because 30 is
                // divisible by 3 and differs from lastPercent.
                if (file.length() != 0) {
                    length += bytesRead;
                    int percent = (int) ((100 * length) / file.length());
                    if ((percent % 3 == 0 || percent % 5 == 0 || percent % 7 == 0 || 1 == percent) && lastPercent != percent ) {
                        if (listener != null) {
                            lastPercent = percent;
                            listener.onProgress(lastPercent);
                        }
                    }
                }
            }
            request.write(tail);
            request.flush();
            
            // Cancelled during streaming: onFailure is called and no response is read; finally
            // still closes the stream.
            if(cancelled && listener != null){
                listener.onFailure();
                return;
            }

            int responseCode = httpUrlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    String json = DownloadClientFactory.readString(httpUrlConnection.getInputStream());
                    JSONObject rootObject = new JSONObject(json);
                    int returnCode = rootObject.getInt("code");
                    // A JSON code of 200 with finished set to 1 reports type 0 with the vid.
                    // Otherwise the server's uploadSize becomes the new offset. An uploadSize
                    // behind the current offset is reported as type 2.
                    if (returnCode == 200) {
                        String data = rootObject.getString("data");
                        UploadStatusBean uploadStatusBean = GsonHolder.getGson().fromJson(data,
                                UploadStatusBean.class);
                        if (uploadStatusBean.finished == 1) {
                            notifyListener(0, uploadStatusBean.vid);
                        } else {
                            if (uploadStatusBean.uploadSize < offset) {
                                notifyListener(2, responseCode);
                            } else {
                                offset = uploadStatusBean.uploadSize;
                            }
                        }
                    } else {
                        notifyListener(2, responseCode);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                default:
                    // Any other HTTP status is reported as type 2 with that status, which closes
                    // the task and ends the loop.
                    notifyListener(2, responseCode);
                    break;
            }

        } catch (Exception e) {
            // After a cancel the failure is reported as onFailure. Otherwise it is reported as
            // type 1 carrying the exception.
            if (cancelled) {
                if (listener != null) {
                    listener.onFailure();
                }
            } else {
                notifyListener(1, e);
            }
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection dropped after every pass, so each chunk uses
            // a new connection.
            if (request != null) {
                try {
                    request.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Types used here are 0 for finished with the vid, 1 for an exception and 2 for an error code.
     * Every message also closes the task, so run's loop ends after any message.
     */
    private void notifyListener(int type, Object args) {
        if (null != listener) {
            listener.onMessage(type, args);
        }
        close();
    }

    /**
     * Can be called from another thread. Closing the file makes any later read of raf throw, which
     * the catch in uploadChunk reports as onFailure.
     */
    public void cancel() {
        cancelled = true;
        close();
    }

    /**
     * Also sets cancelled, so any close ends the upload loop. Errors while closing are only
     * printed.
     */
    public void close() {
        cancelled = true;
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
