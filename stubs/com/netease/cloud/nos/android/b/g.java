// Stand-in for the cloud object store's upload SDK (obfuscated com.netease.cloud.nos.android.b.g): one running upload.
package com.netease.cloud.nos.android.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class g {
    private final String url;
    private final File file;
    private final Object param;
    private final String uploadContext;
    private final i params;
    private final c_2 callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;
    private volatile boolean finished;

    g(String url, File file, Object param, String uploadContext, i params, c_2 callback) {
        this.url = url;
        this.file = file;
        this.param = param;
        this.uploadContext = uploadContext;
        this.params = params;
        this.callback = callback;
    }

    void start() {
        new Thread(this::run, "nos-upload").start();
    }

    /** True once the upload was stored, failed or was stopped. */
    public boolean a() {
        return finished;
    }

    /** Stops the upload; the callback hears c() unless it already ended. */
    public void b() {
        canceled = true;
    }

    private void run() {
        if (TextUtils.isEmpty(uploadContext)) {
            final String newContext = params.bucket + "/" + params.object;
            main.post(() -> callback.a(param, uploadContext, newContext));
        }
        HttpURLConnection conn = null;
        try {
            long total = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("x-nos-token", params.token);
            conn.setRequestProperty("Content-Type",
                    TextUtils.isEmpty(params.contentType) ? "application/octet-stream" : params.contentType);
            long sent = 0;
            // The uploadContext of an earlier try is not used to resume here: the whole file is
            // always sent from its first byte in one POST. The real upload SDK continues an
            // interrupted upload from that context.
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        end(3, null, "canceled");
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    final long current = sent;
                    main.post(() -> callback.a(param, current, total));
                }
            }
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : read(body);
            if (canceled) {
                end(3, null, "canceled");
            } else if (code / 100 == 2) {
                end(1, text, null);
            } else {
                end(2, text, "upload answered HTTP " + code + " " + text);
            }
        } catch (IOException e) {
            end(canceled ? 3 : 2, null, canceled ? "canceled" : e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void end(final int how, String response, String message) {
        finished = true;
        final b_2 result = new b_2(param, response, message);
        main.post(() -> {
            if (how == 1) {
                callback.a(result);
            } else if (how == 2) {
                callback.b(result);
            } else {
                callback.c(result);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
