/*
 * Each upload runs on its own thread. It reads the file from the offset chunk by chunk, posts each
 * chunk, and stops at the first answer whose code is not 200. A fresh token per md5 sits in
 * running. cancel replaces it with false, and the loop compares tokens by identity before each
 * chunk, so a cancel or a newer upload of the same md5 stops the older thread. records gets the
 * bytes accepted so far after each chunk. Every listener callback runs on the upload thread, not
 * the main thread.
 */
package com.netease.vopen.net.upload;

import com.netease.vopen.beans.UploadStatusBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Resumable video upload: sends the file from a given offset in chunks (multipart md5/offset/total/file),
 * one upload per md5. The record of a file (bytes sent so far) stays until removeRecord.
 * Events of onResult: 0 = finished (obj = vid from the last answer), 1 = error (obj = the exception or answer).
 */
public class VideoUploader {

    public interface UploadListener {
        void onStart();

        void onResult(int event, Object obj);

        void onProgress(int progress);

        void onStop();
    }

    /**
     * The token of the live upload for each md5; the value false marks a cancelled upload.
     */
    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();
    /**
     * The bytes accepted so far for each md5, updated after every accepted chunk.
     */
    private static final Map<String, Long> records = new ConcurrentHashMap<>();

    public static void upload(final String url, final String path, final String md5, final long offset,
                              final int chunkSize, final UploadListener listener) {
        final File file = new File(path);
        if (!file.isFile()) {
            throw new IllegalArgumentException("no such file: " + path);
        }
        // A new Boolean object, unlike the shared Boolean.TRUE, is needed so that the identity
        // checks can tell this upload from a later one with the same md5.
        final Boolean token = new Boolean(true);
        synchronized (running) {
            running.put(md5, token);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                long sent = offset;
                long total = file.length();
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    NetResponse last = null;
                    // The last == null condition forces at least one request. An empty file, or an
                    // offset already at the end, still sends one zero-byte chunk and gets an
                    // answer that can carry a vid.
                    while (sent < total || last == null) {
                        // The comparison is by identity, so both a cancel (false) and a newer
                        // upload's token end this thread before its next chunk.
                        if (running.get(md5) != token) {
                            listener.onStop();
                            return;
                        }
                        // Every chunk is chunkSize bytes except the final remainder. For example,
                        // 10 MB in 4 MB chunks from offset 0 gives chunks of 4, 4 and 2 MB.
                        byte[] chunk = new byte[(int) Math.min(chunkSize, total - sent)];
                        in.seek(sent);
                        in.readFully(chunk);
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("md5", md5)
                                .addFormDataPart("offset", String.valueOf(sent))
                                .addFormDataPart("total", String.valueOf(total))
                                .addFormDataPart("file", file.getName(),
                                        RequestBody.create(MediaType.parse("application/octet-stream"), chunk))
                                .build();
                        try (Response response = NetworkManager.getInstance().getClient()
                                .newCall(new Request.Builder().url(NetworkManager.serverUrl(url)).post(body).build()).execute()) {
                            // The code checked below is the one in the parsed answer body, not the
                            // HTTP status.
                            last = NetResponse.fromBody(response.body() == null ? "" : response.body().string());
                        }
                        if (last.code != 200) {
                            listener.onResult(1, last);
                            return;
                        }
                        sent += chunk.length;
                        records.put(md5, sent);
                        // Progress is a whole percent. For example, 6 MB sent of 10 MB gives 60,
                        // and an empty file reports 100.
                        listener.onProgress(total == 0 ? 100 : (int) (sent * 100 / total));
                    }
                    // The vid comes from the answer to the last chunk; if it is missing, the
                    // result is "".
                    UploadStatusBean status = last.parseBean(UploadStatusBean.class);
                    listener.onResult(0, status == null || status.vid == null ? "" : status.vid);
                } catch (Exception e) {
                    listener.onResult(1, e);
                } finally {
                    synchronized (running) {
                        Boolean current = running.get(md5);
                        // The entry is removed only while it is still this upload's token or a
                        // cancel flag, so a newer upload's token stays in place.
                        if (current == token || Boolean.FALSE.equals(current)) {
                            running.remove(md5);
                        }
                    }
                }
            }
        }, "video-upload").start();
    }

    /**
     * Only an upload that is already registered can be flagged; an unknown md5 is left alone.
     */
    public static void cancel(String md5) {
        if (md5 != null && running.containsKey(md5)) {
            running.put(md5, false);
        }
    }

    public static void removeRecord(String md5) {
        if (md5 != null) {
            records.remove(md5);
        }
    }
}
