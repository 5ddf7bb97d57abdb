/*
 * Packs files and directory trees into one zip archive, and gives the app's cache directory path.
 * zipFiles expands each path, through addPath and collectFiles, into a flat list of existing
 * regular files. writeZip then streams each file into a new entry of a freshly created archive.
 * The result is false on empty input, when no files are collected, or on any exception while
 * writing.
 */
package com.netease.vopen.core.log.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Missing paths are skipped. For example, ["/x/a.log", "/x/gone"] zips only a.log, and if
     * every path is missing, writeZip gets an empty list and the result is false.
     */
    public static boolean zipFiles(List<String> resFileList, File zipFile) {

        if (resFileList == null || resFileList.isEmpty() || zipFile == null) {
            return false;
        }
        List<File> resZipFileList = new ArrayList<>();
        for (int i = 0, size = resFileList.size(); i < size; i++) {
            addPath(resZipFileList, resFileList.get(i));
        }

        boolean isSuccess = writeZip(resZipFileList, zipFile);

        return isSuccess;
    }

    private static void addPath(List<File> resZipFileList, String path) {
        // A null or empty path adds nothing.
        if (TextUtils.isEmpty(path) || resZipFileList == null) {
            return;
        }
        collectFiles(resZipFileList, new File(path));
    }

    /**
     * 收集已有的文件
     */
    private static void collectFiles(List<File> resZipFileList, File file) {
        // Nonexistent files are skipped and directories are walked depth first. An empty directory
        // adds nothing, because only regular files enter the list.
        if (file != null && file.exists() && resZipFileList != null) {
            if (!file.isDirectory()) {
                resZipFileList.add(file);
                return;
            }

            // listFiles returns null on an I/O error, which is treated like an empty directory.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File tempFile : files) {
                    collectFiles(resZipFileList, tempFile);
                }
            }
        }
    }

    private static boolean writeZip(List<File> resZipFileList, File zipFile) {
        if (resZipFileList == null || resZipFileList.isEmpty() || zipFile == null) {
            return false;
        }

        ZipOutputStream zipOutputStream = null;
        InputStream inputStream = null;
        try {
            // Any old archive is replaced. A createNewFile failure is only printed, because the
            // FileOutputStream below creates the file itself.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!zipFile.getParentFile().exists()) {
                zipFile.getParentFile().mkdir();
            }
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            // One 4 KiB buffer is reused for every file.
            byte[] buf = new byte[4 * 1024];
            int length;
            for (int i = 0, size = resZipFileList.size(); i < size; i++) {
                File temFile = resZipFileList.get(i);
                if (!temFile.isDirectory()) {
                    inputStream = new FileInputStream(temFile);
                    // Entry names are full absolute paths, e.g. /data/.../logs/a.log, so
                    // extracting rebuilds that tree. The same file listed twice makes putNextEntry
                    // throw ZipException for a duplicate entry, and the whole call returns false.
                    zipOutputStream.putNextEntry(new ZipEntry(temFile.getParentFile().getAbsolutePath() + File.separator + temFile.getName()));
                    while ((length = inputStream.read(buf)) > 0) {
                        zipOutputStream.write(buf, 0, length);
                    }
                    zipOutputStream.closeEntry();
                    inputStream.close();
                }
            }
            // Closing writes the zip's central directory. The close in finally then does nothing
            // more.
            zipOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // finally still runs after this, closing any stream left open mid-entry.
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Uses the external cache directory when storage is mounted and that directory exists, and
     * otherwise the internal cache. The context must not be null.
     */
    public static String getCacheDirPath(Context context) {

        String cacheDirPath;
        File cacheDir = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && cacheDir != null) {
            cacheDirPath = cacheDir.getAbsolutePath();
        } else {
            cacheDirPath = context.getCacheDir().getAbsolutePath();
        }
        return cacheDirPath;
    }

}
