package com.netease.pushservice.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The push service's shared files (ConfigReader's property files): single values by key, and sets such as
 * uninstall.dat, the domains whose app was removed.
 */
public class FileStorage {
    private static final String TAG = Logger.getTag(FileStorage.class);

    public static boolean exists(String fileName) {
        return ConfigReader.getFile(fileName).exists();
    }

    /** The value stored under key, or null when the file or key is absent. */
    public static String readValue(String fileName, String key) {
        Properties properties = ConfigReader.loadProperties(fileName);
        if (properties == null || key == null || properties.getProperty(key) == null) {
            return null;
        }
        return ConfigReader.decodeValue(properties.getProperty(key));
    }

    public static void putValue(String fileName, String key, String value) {
        ConfigReader.save(fileName, key, value);
    }

    /** The values stored in the file, or null when it does not exist. */
    public static Set<String> readSet(String fileName) {
        Properties properties = ConfigReader.loadProperties(fileName);
        if (properties == null) {
            return null;
        }
        Set<String> set = new HashSet<String>();
        for (String key : properties.stringPropertyNames()) {
            set.add(ConfigReader.decodeValue(properties.getProperty(key)));
        }
        return set;
    }

    public static synchronized void writeSet(String fileName, Set<String> values) {
        Properties properties = new Properties();
        for (String value : values) {
            properties.setProperty(value, ConfigReader.encodeValue(value));
        }
        File file = ConfigReader.getFile(fileName);
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            Logger.error(TAG, "write " + fileName + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Adds value to the set in the file. */
    public static void append(String fileName, String value) {
        ConfigReader.save(fileName, value, value);
    }

    public static void deleteFile(String fileName) {
        ConfigReader.getFile(fileName).delete();
    }
}
