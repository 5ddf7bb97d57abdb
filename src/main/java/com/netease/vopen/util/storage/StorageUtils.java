package com.netease.vopen.util.storage;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Storage volumes, free space and small file helpers.
 */
public class StorageUtils {

    /**
     * The app's own folders on each mounted volume that can be written, internal storage first.
     */
    public static List<File> getWritableStorages(Context context) {
        List<File> storages = new ArrayList<>();
        if (context == null) {
            return storages;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite()) {
                    storages.add(dir);
                }
            }
        }
        if (storages.isEmpty()) {
            storages.add(context.getFilesDir());
        }
        return storages;
    }

    /**
     * True when file lies in storage (or is it).
     */
    public static boolean isSameContents(File file, File storage) {
        if (file == null || storage == null) {
            return false;
        }
        String path = canonical(file);
        String root = canonical(storage);
        return path.equals(root) || path.startsWith(root + File.separator);
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Free bytes on the volume holding path; 0 when it can't be read.
     */
    public static long getAvailableBytes(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Bytes held by the files under folder (or the file itself); 0 when it is not there.
     */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text: 512 B, 1.5 KB, 2.0 MB, 1.2 GB.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Makes the file (and its folders) if it is not there; an existing file is kept.
     */
    public static File createEmptyFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes the file if it is there and makes it again, empty.
     */
    public static File recreateEmptyFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        return createEmptyFile(file.getAbsolutePath());
    }

    /**
     * Copies the bytes of source into target (created or overwritten); false when either can't be
     * read or written.
     */
    public static boolean copyFileContent(File source, File target) {
        try (java.io.InputStream in = new java.io.FileInputStream(source);
             java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Total bytes of the volume holding path; 0 when it can't be read.
     */
    public static long getTotalBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when path names a file that is there.
     */
    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /**
     * Deletes the file or folder (with what it holds) at path; true when nothing is left there.
     */
    public static boolean deletePath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        deleteFile(file);
    }
}
