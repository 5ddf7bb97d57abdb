package com.netease.newad.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
