/*
 * Stores downloaded ad data as files and serves it back as streams, under external storage when it
 * is mounted and otherwise under the app's files directory, in a directory ending with
 * AdConfig.getUrsEncoded(). Type 0 is the ad cache with no extension, type 2 holds .apk files, and
 * getCacheDir creates the directory on demand. Reads refresh a file's modification time and
 * trimming deletes the oldest fifth by that time, so recently read files survive longest.
 * cacheFileCount is counted at class load and after each successful write, and it decides when
 * saveFile trims.
 */
package com.netease.ad.core;

import android.os.Environment;

import com.netease.ad.AdManager;
import com.netease.ad.util.AdUrl;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache {

  /**
   * Computed once when the class loads, which reads storage and the AdManager context at that
   * moment.
   */
  private static int cacheFileCount = countCacheFiles();

  private static int countCacheFiles() {
    int size = 0;
    try {
      // Any failure, such as a missing context, leaves the count at zero instead of stopping class
      // loading.
      String cacheDir = getCacheDir(0);
      File adCacheDir = new File(cacheDir);
      if (adCacheDir.exists()) {
        File[] files = adCacheDir.listFiles();
        if (files != null) {
          size = files.length;
        }
      }
    } catch (Exception e) {

    }
    return size;

  }

  public static InputStream openStream(String key) {
    return openFile(0, key);
  }

  private static void trimCache() {
    deleteOldFiles(0);
  }

  public static boolean saveFile(byte[] bytes, String key) {
    // The trim happens before the write, so the count reflects the state after the previous write;
    // e.g. with 51 files, 10 are removed first.
    if (cacheFileCount > 50) {
      trimCache();
    }

    return writeFile(bytes, 0, key);
  }

  public static long getFreeSpace2() {
    // 16 MiB is assumed when the platform call is missing or throws an Error.
    long ret = 16L * 1024 * 1024;
    try {
      if (SystemInfo.isExternalStorageMounted()) {
        ret = Environment.getExternalStorageDirectory().getFreeSpace();
      } else {
        ret = AdManager.getInstance().getContext().getFilesDir().getFreeSpace();
      }
    } catch (NoSuchMethodError e) {

    } catch (Error e) {

    }
    return ret;
  }

  private static class ModifiedTimeComparator implements Comparator<Object> {
    @Override
    public int compare(Object arg0, Object arg1) {
      return compareModified((File) arg0, (File) arg1);
    }

    public int compareModified(File o1, File o2) {
      // Orders files oldest first by modification time, so index 0 is deleted first.
      return o1.lastModified() > o2.lastModified() ? 1
              : (o1.lastModified() == o2.lastModified() ? 0 : -1);
    }
  }

  public static String getCacheDir(int type) {
    String rootPath = "";
    if (SystemInfo.isExternalStorageMounted()) {
      rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "netease"
              + File.separator + "adcache" + File.separator;
    } else {
      rootPath = AdManager.getInstance().getContext().getFilesDir().getPath() + File.separator
              + "adcache" + File.separator;
    }

    switch (type) {
      case 0:
        rootPath += "ads";
        break;
      case 2:
        rootPath += "apk";
        break;
      default:
        rootPath = "";
        break;
    }
    // The encoded value is appended directly after ads or apk, with no separator between them.
    rootPath += AdConfig.getUrsEncoded();
    File f = new File(rootPath);
    if (!f.exists()) {
      f.mkdirs();
    }

    return rootPath;
  }

  public static long getFileSize(int type, String data) {
    String path = getCacheDir(type) + File.separator + data + getExtension(type);
    File f = new File(path);
    // -1 marks a missing file, which ImageLoader uses to choose between disk and network; a
    // present empty file gives 0.
    return !f.exists() ? -1 : f.length();
  }

  public static boolean fileExists(int type, String data) {
    String path = getCacheDir(type) + File.separator + data + getExtension(type);
    File f = new File(path);
    return f.exists();
  }

  public static String getHashedPath(String data) {
    // The type-0 cache path named by the hash of data; ImageLoader stores it in CachedImage.url
    // and later takes its last segment as the memory-cache key.
    String path = getCacheDir(0) + File.separator + CommonUtil.md5Hash(data) + getExtension(0);
    return path;
  }

  private static InputStream openFile(int type, String key) {
    InputStream ret = null;
    try {
      String path = getCacheDir(type) + File.separator + key + getExtension(type);
      File tmp = new File(path);
      if (tmp.exists()) {
        // Refreshing the time on read makes deleteOldFiles evict the least recently read files
        // rather than the oldest written.
        touchFile(path);
        ret = new FileInputStream(path);
      }
    } catch (IOException e) {

    }
    return ret;
  }

  private static void touchFile(String path) {
    File tmp = new File(path);
    boolean succ = tmp.setLastModified(System.currentTimeMillis());
    if (!succ) {
      // Falls back to AdUrl.touchFile when setLastModified reports failure.
      AdUrl.touchFile(path);
    }
  }

  private static void deleteOldFiles(int type) {
    File dir;
    switch (type) {
      case 0:
        dir = new File(getCacheDir(0));
        File[] files = dir.listFiles();
        if (files != null) {
          ModifiedTimeComparator comparator = new ModifiedTimeComparator();
          Arrays.sort(files, comparator);
          // Removes 20% rounded to nearest: 51 files give 10.7, truncated to 10; 3 files give 1.1,
          // so 1; 2 files give 0.9, so 0.
          int deleteSize = (int) (0.2f * files.length + 0.5);
          for (int i = 0; i < deleteSize; ++i) {
            files[i].delete();
          }
        }
        break;
    }
  }


  private static String getExtension(int type) {
    String ret = "";
    switch (type) {
      case 0:
        ret = "";
        break;
      case 2:
        ret = ".apk";
        break;
    }
    return ret;
  }

  private static boolean writeFile(byte[] bytes, int type, String key) {
    // When free space is below the data size, old files are trimmed but this write is still
    // reported as failed, so the caller has to retry.
    if (getFreeSpace2() < bytes.length) {
      deleteOldFiles(0);
      return false;
    }
    String path = getCacheDir(type);

    String extension = getExtension(type);
    if (extension == null) {
      return false;
    }
    path = path + File.separator + key + extension;
    File file = new File(path);
    try {
      // createNewFile returns false for an existing file, which the stream below then overwrites.
      file.createNewFile();
    } catch (IOException e1) {
      e1.printStackTrace();
      return false;
    }
    FileOutputStream fos;

    try {
      fos = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }
    try {
      fos.write(bytes);
      fos.flush();
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
      try {
        fos.close();
      } catch (IOException e2) {
        e2.printStackTrace();
      }
      // A partly written file is deleted so a later getFileSize does not report it as cached.
      file.delete();
      return false;
    }
    // Recounted from disk rather than incremented, so an overwrite of an existing key is not
    // counted twice.
    cacheFileCount = countCacheFiles();
    return true;
  }
}
