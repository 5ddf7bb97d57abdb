/*
 * Opens the shared writer on the day's log file, named by date as yyyy-MM-dd.txt inside the log
 * folder of the default storage directory.
 */
package com.netease.vopen.util.log;

import android.os.Environment;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.storage.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
  public static BufferedWriter writer = null;
  public synchronized static void openLogFile() {
    try {
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        return;
      String localPath = FileUtils.getDefaultStorageDir(VopenApplicationLike.context());
      String folderPath = localPath + File.separator + "/log/";
      File f = new File(folderPath);
      // A plain file named log would stop mkdirs from making the folder, so it is removed first.
      if (f.isFile()) {
        f.delete();
      }

      if (!f.exists()) {
        f.mkdirs();
      }

      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      String date = format.format(new Date(System.currentTimeMillis()));
      String filePath = folderPath + date + ".txt";
      // Append mode keeps earlier lines when the file is reopened the same day; writer keeps its
      // old value if storage is unmounted or opening fails.
      writer = new BufferedWriter(new FileWriter(filePath, true));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
