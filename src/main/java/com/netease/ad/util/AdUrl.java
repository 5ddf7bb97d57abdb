/*
 * Builds request URLs for the ad service by joining a base URL from AdGlobals with one of a fixed
 * set of path names, and recognises URLs built that way. It also holds standalone helpers: AES/ECB
 * decryption of Base64 text with the class key, a backward XOR chain decoder, URL encoding, a
 * shell touch command and the current time. Only getUrl and isAdUrl share state, namely the path
 * table and the base URL lookup.
 */
package com.netease.ad.util;

import com.netease.ad.core.AdGlobals;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdUrl
{
    /**
     * Only consulted when AdGlobals supplies no base URL.
     */
    public static boolean testMode = false;

    public static boolean enabled = true;

    /**
     * The array index is the action code accepted by getUrl (0 to 4), so reordering changes which
     * URL each code yields.
     */
    private static final String[] paths = new String[] { "madr", "madrs",
            "madfeedback", "madcollectid", "preloadimg" };
    private static final int IPURL = 10;
    private static byte[] aesKey = new byte[] {};

    /**
     * Uses plain substring tests: a path name anywhere in the URL counts, not only in the path
     * part.
     */
    public static boolean isAdUrl(String url)
    {
        if (url != null && url.contains(getBaseUrl()))
        {
            for (String path : paths)
            {
                if (url.contains(path))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Actions 0 to 4 append the matching path name, so action 1 gives the base URL plus "madrs".
     * IPURL gives a fixed address, and any other code gives "".
     */
    public static String getUrl(int action)
    {
        String url = "";
        switch (action)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            url = getBaseUrl() + paths[action];
            break;
        case IPURL:
            url = "http://geo.example/ipquery";
            break;
        default:
            break;
        }
        return url;
    }

    /**
     * No separator is added before the path, so a configured base URL needs its own trailing
     * slash.
     */
    private static String getBaseUrl()
    {
        String url = AdGlobals.getBaseUrl();
        StringBuffer sb = new StringBuffer();

        if (url != null)
        {
            sb.append(url);
        }
        else
        {
            sb.append(testMode ? "http://203.0.113.1/" : "");
        }

        return sb.toString();
    }

    /**
     * Runtime.exec splits the command on whitespace, so a name containing spaces becomes several
     * arguments. Returns true only when the command exits with 0.
     */
    public static boolean touchFile(String name)
    {
        return execCommand("touch " + name);
    }

    private static boolean execCommand(String cmd)
    {
        boolean sucess = false;
        try
        {
            Process process = Runtime.getRuntime().exec(cmd);
            // waitFor blocks the calling thread until the process ends. Exceptions, such as an
            // IOException from exec, are printed and give false.
            if (0 == process.waitFor())
            {
                sucess = true;
            }
            else
            {
                AdLog.error("failed: " + cmd);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sucess;
    }

    /**
     * Returns "" for null or empty input and for any failure, such as bad Base64 or bad padding,
     * after printing the stack trace.
     */
    public static String decryptAes(String src)
    {
        String result = new String("");
        try
        {
            if (src != null && src.length() != 0)
            {
                byte[] input = Base64Coder.decode(src);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] output = cipher.doFinal(input);
                result = new String(output, "utf-8");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static long nowMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * Works from the end backwards: the last byte is raw[0] ^ raw[last], and each earlier byte is
     * the next decoded byte XOR the raw byte. With srcLen 3, dst[0] comes out as raw[1] ^ raw[2].
     * srcLen must be at least 1 and within both arrays.
     */
    public static void xorDecode(byte[] raw, byte[] dst, int srcLen)
    {
        dst[srcLen - 1] = (byte) (raw[0] ^ raw[srcLen - 1]);
        for (int idx = srcLen - 2; idx >= 0; idx--)
        {
            dst[idx] = (byte) (dst[idx + 1] ^ raw[idx]);
        }
    }

    public static String urlEncode(String url)
            throws UnsupportedEncodingException
    {
        // Uses form encoding, so spaces become "+".
        return URLEncoder.encode(url, "utf-8");
    }

    public static String urlEncodeLong(long data)
            throws UnsupportedEncodingException
    {
        // The decimal text of a long holds only digits and '-', which URLEncoder leaves unchanged.
        return URLEncoder.encode(Long.toString(data), "utf-8");
    }
}
