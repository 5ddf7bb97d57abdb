/*
 * Resolves a per-app directory and recreates files in it empty. getOrCreateFile joins the path
 * from getFilesDirPath with the file name and hands the file to recreateFile. recreateFile deletes
 * any old file, creates missing parent directories and makes a new empty file.
 */
package com.netease.vopen.core.log.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 获取 File，并重建为空文件
     */
    public static File getOrCreateFile(Context context, String childDirName, String fileName) {
        String parent = getFilesDirPath(context, childDirName);
        String filePath = parent + File.separator + fileName;
        File file = new File(filePath);
        recreateFile(file);
        return file;
    }

    /**
     * 获取文件夹
     */
    public static String getFilesDirPath(Context context, String fileDirName) {
        String filesDirPath;

        File filesDir = context.getExternalFilesDir(fileDirName);

        // getExternalFilesDir may return null, so both checks are needed. The fallback path is
        // only built as a string here, and recreateFile's mkdirs creates it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && filesDir != null) {
            filesDirPath = filesDir.getAbsolutePath();
        } else {
            filesDirPath = context.getFilesDir() + File.separator + fileDirName;
        }

        return filesDirPath;
    }

    /**
     * 重建文件
     */
    public static void recreateFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            // An IOException here is ignored, and the caller still gets the File object whether or
            // not it exists.
            file.createNewFile();
        } catch (IOException e) {
        }
    }

}
