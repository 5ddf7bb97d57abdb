/*
 * Base for the file caches. The constructor makes sure a "m3u8_cache" folder exists under the app
 * cache directory and keeps its path, and files go into per-item subfolders of it. Subclasses
 * supply only getFileName, which turns a logical name into the on-disk file name. getCachedFile,
 * createFile and the default saveStream all pass names through it, so a lookup finds exactly the
 * file a save wrote.
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractCacheStorage implements CacheStorage {

    private Context context;
    /**
     * Absolute path of the cache root, set once by the constructor; subclasses read it to build
     * folder paths.
     */
    protected String cachePath;

    public AbstractCacheStorage(Context context) {
        this.context = context;
        File root = new File(context.getCacheDir(), "m3u8_cache");
        if (!root.exists()) {
            root.mkdir();
        }
        cachePath = root.getAbsolutePath();
    }

    @Override
    public String getDir(String name) {
        File root = new File(cachePath);
        File dir = new File(root, name);
        if (dir.exists()) {
            return dir.getAbsolutePath();
        } else {
            dir.mkdir();
            return dir.getAbsolutePath();
        }
    }

    @Override
    public String saveStream(String dir, String name, InputStream s) {

        // createFile deletes any earlier file of the same name, so each save replaces the old file
        // rather than appending to it.
        File file = createFile(dir, name);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte body is written as
            // 1024, 1024 and 452 bytes.
            byte[] bytes = new byte[1024];
            int length;
            while ((length = s.read(bytes)) != -1) {
                Log.d("m3u8_flow", "length: " + length);
                outputStream.write(bytes, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read or write removes the partial file, so getCachedFile will not later
            // report it as cached.
            file.delete();
            return null;
        } finally {
            try {
                // The caller's input stream is closed here along with the file, so callers must
                // not reuse it.
                s.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d("m3u8_flow", "save: " + getFileName(name));
        return file.getAbsolutePath();
    }

    @Override
    public String getCachedFile(String dirName, String name) {
        String path = null;

        File dir = new File(cachePath, dirName);
        if (dir.exists()) {
            File file = new File(dir, getFileName(name));
            if (file.exists()) {
                path = file.getAbsolutePath();
                Log.d("m3u8_flow", "get: " + getFileName(name));
                Log.d("m3u8_flow", "get path: " + path);
            }
        }

        return path;
    }

    /**
     * Returns null when cachePath is empty or the file cannot be created.
     */
    protected File createFile(String dirName, String name) {
        File file = null;
        if (!TextUtils.isEmpty(cachePath)) {

            File dir = new File(cachePath, dirName);
            if (!dir.exists()) {
                dir.mkdir();
            }

            String fileName = getFileName(name);
            file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }
}
