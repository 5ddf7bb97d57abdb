/*
 * Stores each downloaded ad resource in one folder, in a file named by the hex MD5 of its url. A
 * download is written under the write name (the local name plus ".tmp"). completeWrite then
 * renames the finished file into place and trims the folder. Trimming deletes the files with the
 * oldest modification time until the folder's total size is at or under maxSize. getReadFileName
 * refreshes a file's modification time, so trimming removes files read recently later than the
 * rest.
 */
package com.netease.vopen.ad.resource;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded folder of downloaded ad resources, one file per url (named by the url's MD5).
 * A download goes to "name.tmp" and is renamed when it completes; when the folder grows past
 * maxSize the least recently used files are deleted.
 */
public class DiskCache implements ResourcePathProvider {
    private static final String TMP = ".tmp";

    private final File dir;
    private final long maxSize;

    private DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    /**
     * Returns null when the folder can't be made.
     */
    public static DiskCache open(String dirPath, long maxSize) {
        if (dirPath == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.isDirectory() ? new DiskCache(dir, maxSize) : null;
    }

    @Override
    public String getWriteFileName(String url) {
        return getLocalFileName(url) + TMP;
    }

    @Override
    public String getReadFileName(String url) {
        File file = new File(getLocalFileName(url));
        if (!file.exists()) {
            return null;
        }
        // Touching the file on each read makes it count as recently used, so trim deletes it after
        // files that have not been read since.
        file.setLastModified(System.currentTimeMillis());
        return file.getAbsolutePath();
    }

    @Override
    public String getLocalFileName(String url) {
        return new File(dir, key(url)).getAbsolutePath();
    }

    @Override
    public boolean completeWrite(String url, boolean success) {
        File tmp = new File(getWriteFileName(url));
        if (!success) {
            tmp.delete();
            return false;
        }
        File dest = new File(getLocalFileName(url));
        // An existing file for the url is removed first so the rename has a free target. If the
        // tmp file is missing, the old file can't be removed, or the rename fails, the tmp file is
        // dropped and the write counts as failed.
        if (!tmp.exists() || (dest.exists() && !dest.delete()) || !tmp.renameTo(dest)) {
            tmp.delete();
            return false;
        }
        // Trimming runs only after a successful write, the one point where this class makes the
        // folder grow.
        trim();
        return true;
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: with maxSize 100 and files of 40, 50 and 30 bytes, the total is 120, so the
        // oldest finished files are deleted until the total is at most 100.
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            // Downloads still in progress are never deleted here, although their size still counts
            // toward the total.
            if (f.getName().endsWith(TMP)) {
                continue;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 makes the digest read as a non-negative number, and %032x pads leading
            // zeros, so every key is 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the url's hash code names the file instead.
            return String.valueOf(url.hashCode());
        }
    }
}
