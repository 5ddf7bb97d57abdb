/*
 * Rewrites a playlist into a local copy. setDecryptInfo must be called first to record the base
 * URL, key URI and IV. saveStream then copies the source line by line: it replaces the
 * "#HLS-DECRYPT" placeholder line with an AES-128 EXT-X-KEY tag and makes each ".ts" segment line
 * absolute. The result is saved as the name plus "_decoded.m3u8".
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DecodedM3u8Storage extends AbstractCacheStorage {

    /**
     * The playlist URL up to and including its last slash, without query or fragment; it is put in
     * front of segment lines.
     */
    private String baseUrl;
    private String keyUri;
    private String iv;

    public DecodedM3u8Storage(Context context) {
        super(context);
    }

    @Override
    public String getFileName(String fileName) {
        return fileName + "_decoded.m3u8";
    }

    /**
     * Must be called before saveStream; otherwise the key and segment lines are built from null
     * values.
     */
    public void setDecryptInfo(String m3u8Url, String keyUri, String iv) {
        this.baseUrl = getBaseUrl(m3u8Url);
        this.keyUri = keyUri;
        this.iv = iv;
    }

    @Override
    public String saveStream(String dirName, String fileName, InputStream stream) {
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));

        FileOutputStream outputStream = null;

        String m3u8Path = null;
        try {
            File file = createFile(dirName, fileName);
            if (file == null) {
                return null;
            }
            m3u8Path = file.getAbsolutePath();
            outputStream = new FileOutputStream(file);
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(outputStream));
            String line;
            while ((line = r.readLine()) != null) {
                String newLine;
                // Only an exact whole-line match is replaced; a marker with surrounding whitespace
                // is copied unchanged.
                if (line.equals("#HLS-DECRYPT")) {
                    Log.d("m3u8_flow", "replace m3u8 place holder");
                    StringBuilder keyLine = new StringBuilder();
                    keyLine.append("#EXT-X-KEY").append(":").append("METHOD=AES-128").append(",")
                            .append("URI=").append(keyUri);
                    // The IV attribute is added only when one was set; with key URI "/k" and IV
                    // "0x1" the line becomes "#EXT-X-KEY:METHOD=AES-128,URI=/k,IV=0x1".
                    if (!TextUtils.isEmpty(iv)) {
                        keyLine.append(",")
                                .append("IV=").append(iv);
                    }
                    keyLine.append("\n");
                    newLine = keyLine.toString();
                    Log.d("m3u8_flow", newLine);
                } else if (line.endsWith(".ts")) {
                    StringBuilder streamLine = new StringBuilder();
                    streamLine.append(baseUrl)
                            .append(line)
                            .append("\n");
                    newLine = streamLine.toString();
                    Log.d("m3u8_flow", newLine);
                } else {
                    newLine = line + "\n";
                }
                w.write(newLine);
                // Flushing after each line keeps the writer's buffer empty, because the finally
                // block closes only the underlying stream, never the writer.
                w.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return m3u8Path;
    }

    /**
     * Strips the query and fragment, then keeps everything through the last slash:
     * ".../v/list.m3u8?t=1" gives ".../v/".
     */
    private String getBaseUrl(String m3u8Url) {
        String baseUrl;
        Uri uri = Uri.parse(m3u8Url);
        String path = uri.getLastPathSegment();
        Log.d("m3u8_flow", "the last of m3u8 url: " + path);
        String withoutQuery = uri.buildUpon().query(null).fragment(null).build().toString();
        baseUrl = withoutQuery.substring(0, withoutQuery.lastIndexOf('/') + 1);
        return baseUrl;
    }
}
