/*
 * Runs a NanoHTTPD server on port 8080 that streams files found under a root directory. The
 * constructor starts listening right away, so creating an instance is enough to begin serving. For
 * each request, serve resolves the path to a canonical file, checks that it lies below root and
 * returns its bytes as a chunked response.
 */
package com.netease.vopen.encrypt.http;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地文件服务，按请求路径返回 root 目录之内对应文件内容
 */
public class M3u8Server extends NanoHTTPD {
    private static final String TAG = "m3u8_server";
    private final File root;

    public M3u8Server(File root) {
        super(8080);
        this.root = root;
        try {
            // Uses a five-second socket read timeout and a non-daemon server thread. A start
            // failure is only logged, so the object is still built but does not listen.
            start(5000, false);
            Log.d(TAG, "m3u8 server running!");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "m3u8 server start exception: " + e.toString());
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        FileInputStream stream;
        Response response = null;
        try {
            // The request path is taken as an absolute file path and is not joined to root, so a
            // client asks for the file's full path. Canonical form removes any "..".
            File file = new File(uri).getCanonicalFile();
            // a path outside root is answered as a missing file
            if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new FileNotFoundException(uri);
            }
            stream = new FileInputStream(file);
            response = newChunkedResponse(
                    Response.Status.OK,
                    "application/oct-stream",
                    stream);

        } catch (IOException e) {
            // Any IOException, including the out-of-root rejection, falls through here with
            // response still null.
            e.printStackTrace();
        }

        Log.d(TAG, "request: " + uri);
        return response;
    }
}
