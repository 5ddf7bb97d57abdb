/*
 * String helpers for the SDK: a hex MD5 digest, null and blank checks, detection of http or https
 * in a URL, and reading an input stream into a UTF-8 string.
 */
package com.netease.newad.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

public class StringUtils {
    /**
     * Hashes the platform-default-charset bytes. On any failure the input is returned unchanged,
     * so a null source gives null back.
     */
    public static String md5(String source) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source.getBytes());
            byte[] bytes = md5.digest();
            return toHexString(bytes);
        } catch (Exception e) {
        }
        return source;
    }

    /**
     * Turns a byte array into a hexadecimal string
     */
    private static String toHexString(byte[] b){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<b.length;i++){
            // Masking with 0xff maps negative bytes to 0 to 255, and the padding forces two
            // digits: (byte)0x0A becomes "0a", and (byte)-1 becomes "ff".
            String s = Integer.toHexString(b[i] & 0xff);
            while (s.length() < 2) {
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static boolean isBlank(String string) {
        return null == string || string.trim().length() == 0;
    }

    public static boolean isHttps(String url) {
        String scheme = getScheme(url);
        if (!isEmpty(scheme) && scheme.equals("https")){
            return true;
        }
        return false;
    }

    public static String getScheme(String url) {
        if (!isEmpty(url)){
            if (url.indexOf("http://") != -1 && (url.indexOf("https://") == -1 || url.indexOf("http://") < url.indexOf("https://"))){
                return "http";
            }
            if (url.indexOf("https://") != -1){
                return "https";
            }
        }
        return "";
    }
    /**
     * Only null, an empty String, an empty List or an empty Map count as empty. Any other non-null
     * object, such as a Set, is not empty here.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null)
            return true;
        if (obj instanceof String && ((String) obj).length() == 0)
            return true;
        if (obj instanceof List && ((List<?>) obj).size() == 0)
            return true;
        if (obj instanceof Map && ((Map<?, ?>) obj).size() == 0)
            return true;
        return false;
    }

    /**
     * Reads one byte at a time until end of stream and decodes the whole buffer as UTF-8, so
     * multibyte characters are not split. The stream is left open for the caller to close. A null
     * stream returns a fixed message instead of throwing.
     */
    public static String readStream(InputStream is) throws Exception {
        if (!isEmpty(is)){
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int read = 0;
            while ((read = is.read()) != -1)
                outStream.write(read);
            byte[] byteArray = outStream.toByteArray();
            String result = new String(byteArray, "UTF-8");
            return result;
        }
        return "Network Response InputStream is Null.";
    }
}
