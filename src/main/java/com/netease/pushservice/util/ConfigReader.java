package com.netease.pushservice.util;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * Property files (key = value) the apps using the push service share on external storage, e.g.
 * register_domain.dat: package name = registered domain. Values are stored Base64-encoded.
 */
public class ConfigReader {
    private static final String TAG = Logger.getTag(ConfigReader.class);
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static File getFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "netease/pushservice");
        return new File(dir, fileName);
    }

    /** The file's properties, or null when it does not exist or can't be read. */
    public static synchronized Properties loadProperties(String fileName) {
        File file = getFile(fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            Logger.error(TAG, "load " + fileName + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stores value under key in the file, keeping its other entries. */
    public static synchronized boolean save(String fileName, String key, String value) {
        if (key == null) {
            return false;
        }
        Properties properties = loadProperties(fileName);
        if (properties == null) {
            properties = new Properties();
        }
        properties.setProperty(key, encodeValue(value));
        File file = getFile(fileName);
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "save " + fileName + " failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** The stored text of a value written by save; "" for null or a value that is not Base64. */
    public static String decodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
