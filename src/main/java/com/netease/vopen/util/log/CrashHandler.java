/*
 * Records crashes before passing them on to the handler that was the default when this object was
 * built. When the legal notice is confirmed, uncaughtException uploads launch data and gathers
 * package and Build fields into deviceInfo. It writes them with the full stack trace to a
 * timestamped file under the storage directory's log/crash folder, and also dumps the heap for
 * out-of-memory crashes. Any exception in that work is printed and dropped, so the previous
 * handler always receives the crash.
 */
package com.netease.vopen.util.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  /**
   * Insertion-ordered, so the report lists package data, a separator, the Build fields and a
   * closing separator in the order they were put, and collecting again overwrites the same keys.
   */
  private final Map<String, String> deviceInfo = new LinkedHashMap<String, String>();
  /**
   * Names crash and heap dump files to the second, for example EXCEPTION-yyyy-MM-dd-HH-mm-ss.txt,
   * so two crashes in the same second share a name.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
      Locale.US);
  private final Thread.UncaughtExceptionHandler defaultHandler;

  public CrashHandler() {
    // Captured at construction: whatever handler is the default at that moment receives every
    // crash once this handler's work is done.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    try {
      if (LegalRulesViewHolder.isLegalConfirmed()) {
        StatisticsApi.uploadLaunchData();
        collectDeviceInfo(VopenApplicationLike.context());
        saveCrashInfo(ex);
        dumpHeap(ex);
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }
    // Sits outside the try, so the crash is forwarded even when collecting or writing fails.
    defaultHandler.uncaughtException(thread, ex);
  }

  /**
   * 收集设备参数信息
   */
  public void collectDeviceInfo(Context ctx) {
    deviceInfo.put("PackageName", ctx.getPackageName());
    try {
      PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      deviceInfo.put("VersionName", pi.versionName);
      deviceInfo.put("VersionCode", String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    deviceInfo.put("=", "==============================");
    // Reads every declared field of Build by reflection; for static fields the argument to get is
    // ignored, and a field that can't be read or holds null throws and is skipped by the empty
    // catch.
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field : fields) {
      try {
        field.setAccessible(true);
        deviceInfo.put(field.getName(), field.get("").toString());
      } catch (Exception e) {
      }
    }
    deviceInfo.put("==", "=============================");
  }

  /**
   * 保存错误信息到文件中
   */
  private String saveCrashInfo(Throwable ex) {
    StringBuffer sb = new StringBuffer();
    for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
      sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
    }
    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    // printStackTrace already includes the cause chain; the loop then prints each cause again as a
    // trace of its own.
    ex.printStackTrace(printWriter);
    Throwable cause = ex.getCause();
    while (cause != null) {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }
    printWriter.close();
    sb.append(writer.toString());

    // Returns empty when there is no storage directory, and null if an exception comes before the
    // name is built. Otherwise it returns the name, even when external storage isn't mounted and
    // nothing was written.
    String filename = null;
    try {
      String localPath = FileUtils.getDefaultStorageDir(VopenApplicationLike.context());
      if (TextUtils.isEmpty(localPath)) {
        return "";
      }
      filename = String.format("EXCEPTION-%s.txt", dateFormat.format(new Date()));
      if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {
        File dir = new File(localPath + "/log/crash/");
        if (!dir.exists()) {
          dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(localPath + "/log/crash/" + filename);
        try {
          fos.write(sb.toString().getBytes());
        } finally {
          fos.close();
        }
      }

      // The report also goes to the UI log whenever a log directory is set, whether or not the
      // file was written.
      if (!TextUtils.isEmpty(LogWriter.getLogDir())) {
        UiLog.logDebug("EXCEPTION: ", sb.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return filename;
  }

  private void dumpHeap(Throwable ex) {
    boolean isOOM = isOutOfMemory(ex);
    if (!isOOM) {
      return;
    }

    try {
      String localPath = FileUtils.getDefaultStorageDir(VopenApplicationLike.context());
      String heapFileName = String.format("OOMHeapDump-%s.hprof", dateFormat.format(new Date()));
      if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {
        File dir = new File(localPath + "/log/heap_dump/");
        if (!dir.exists()) {
          dir.mkdirs();
        }
        Debug.dumpHprofData(localPath + "/log/heap_dump/" + heapFileName);
      }

      // A second dump is written under the log directory; its path is appended straight onto
      // folderPath, so that value has to end with a separator.
      String folderPath = LogWriter.getLogDir();
      if (TextUtils.isEmpty(folderPath)) {
        return;
      }

      UiLog.logDebug("OOMHeapDump: ", heapFileName);
      File f = new File(folderPath + "heap_dump/");
      if (!f.exists()) {
        f.mkdirs();
      }

      Debug.dumpHprofData(folderPath + "heap_dump/" + heapFileName);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isOutOfMemory(Throwable e) {
    // Matches the exact class only, so a subclass of OutOfMemoryError is not counted, at the top
    // or anywhere down the cause chain.
    if (OutOfMemoryError.class.equals(e.getClass())) {
      return true;
    }

    Throwable cause = e.getCause();
    while (cause != null) {
      if (OutOfMemoryError.class.equals(cause.getClass())) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }
}
