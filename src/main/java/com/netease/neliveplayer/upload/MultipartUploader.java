/*
 * Sends string parameters and files to one URL as a single multipart/form-data POST and reports
 * only whether the server answered with status 200. The constructor copies the given maps, and
 * execute checks which kinds of part exist. postRequest then writes the parameter parts from
 * buildParamsBody, then each file streamed from disk, then the closing boundary, all using one
 * fixed boundary string. Nothing is sent when both maps are empty.
 */
package com.netease.neliveplayer.upload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploader {

    /**
     * Keys are form field names and values are file paths; as HashMaps, both maps yield their
     * parts in hash order, not insertion order.
     */
    private Map<String, String> filePaths = new HashMap<>();
    private Map<String, String> descriptions = new HashMap<>();
    private String reqUrl;

    /**
     * Copies the entries, so changes the caller makes to its maps later do not alter the request;
     * a null map makes putAll throw NullPointerException.
     */
    public MultipartUploader(String url, Map<String, String> params, Map<String, String> files) {
        this.filePaths.putAll(files);
        this.reqUrl = url;
        this.descriptions.putAll(params);

    }

    /**
     * Returns true only when the status is 200 and the body has been read. Any exception, such as
     * a missing file, a timeout (3 s to connect, 4 s per read) or a refused connection, prints its
     * stack trace and returns false.
     */
    private boolean postRequest(boolean hasFile, boolean hasParam) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(reqUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);// 允许输出
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不使用缓存
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "Keep-Alive");
            // This boundary must match the one in buildParamsBody, or the server cannot split the
            // parameter parts from the file parts.
            String BOUNDARY = "---------------------------7df2ad12508cc";
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (hasParam) {
                byte[] buffer = buildParamsBody().getBytes();
                out.write(buffer);
            }

            if (hasFile) {
                for (String key : filePaths.keySet()) {
                    StringBuffer sb = new StringBuffer("");
                    String filePath = filePaths.get(key);
                    // The part's file name is the text after the last '/', e.g.
                    // "/sdcard/logs/a.txt" gives "a.txt". A path with no '/' is used whole, since
                    // lastIndexOf returns -1 and -1 + 1 is 0.
                    String fileName = filePath.substring(filePath
                            .lastIndexOf("/") + 1);
                    sb.append("--" + BOUNDARY + "\r\n");
                    sb.append("Content-Disposition: form-data; name="
                            + "\"" + key + "\"" + "; filename="
                            + "\"" + fileName + "\"" + "\r\n");
                    sb.append("Content-Type:application/octet-stream;charset=utf-8"
                            + "\r\n\r\n");
                    out.write(sb.toString().getBytes());
                    // The file is opened only after its part header is written; if it is missing,
                    // FileNotFoundException makes the method return false.
                    FileInputStream in = new FileInputStream(new File(filePath));
                    try {
                        int bytes = 0;
                        // Copies the file in chunks of up to 10000 bytes until read returns -1,
                        // writing only the bytes actually read each time.
                        byte[] bufferOut = new byte[10000];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            out.write(bufferOut, 0, bytes);
                        }
                        out.write("\r\n".getBytes());
                    } finally {
                        in.close();
                    }
                }
            }

            // The boundary followed by "--" marks the end of the multipart body and is written
            // even when there are only parameter parts.
            byte[] endData = ("--" + BOUNDARY + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();
            // 定义BufferedReader输入流来读取URL的响应
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return false;
            }
            reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // Reads the response to its end, joining lines without their line breaks, before
            // reporting success.
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private boolean hasParams() {
        return descriptions.size() > 0;
    }

    /**
     * Each parameter becomes one part: a boundary line, a Content-Disposition naming the field, a
     * blank line, then the value and CRLF. For example, {"uid": "7"} gives
     * "--BOUNDARY\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n7\r\n", and a null value
     * is written as "null".
     */
    private String buildParamsBody() {
        StringBuilder result = new StringBuilder();
        if (!hasParams()) {
            return "";
        }
        for (String key : descriptions.keySet()) {
            // 放入字符串参数
            StringBuffer sb = new StringBuffer();
            String BOUNDARY = "---------------------------7df2ad12508cc";
            sb.append("--" + BOUNDARY + "\r\n");
            sb.append("Content-Disposition: form-data; name=" + "\"" + key + "\"" + "\r\n");
            sb.append("\r\n");
            sb.append(descriptions.get(key) + "\r\n");
            result.append(sb.toString());

        }
        return result.toString();
    }

    /**
     * Returns false without any network call when there are no parameters and no files; otherwise
     * it blocks the caller for the whole request and returns postRequest's result.
     */
    public final boolean execute() {

        boolean hasParam = hasParams();
        boolean hasFile = filePaths.size() > 0;
        return hasParam || hasFile ? postRequest(hasFile, hasParam) : false;
    }
}
