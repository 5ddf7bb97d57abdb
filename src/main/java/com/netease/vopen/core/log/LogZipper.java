/*
 * Packs the shared log directory into one zip file in the cache directory and returns the zip
 * file's absolute path. It is static and synchronized, so concurrent calls run one after another.
 * The zip file name is the first 8 characters of an MD5 over a random UUID and the current time,
 * plus a fixed suffix, which keeps repeated uploads from overwriting each other. Every failure
 * returns an empty string instead of throwing.
 */
package com.netease.vopen.core.log;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.core.log.util.ZipUtils;
import com.netease.vopen.core.log.util.Md5Helper;
import com.netease.vopen.core.log.util.TimeUtils;
import com.netease.vopen.core.log.nos.util.DebugLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LogZipper {

    private static String TAG = "ZipLogFile";

    public static synchronized String zipLogFiles(final Context context) {
        DebugLogger.debug(TAG, "zipLogFiles: ");
        try {
            // An empty string means failure: a null context, no log directory, a zip that did not
            // succeed, or any thrown error.
            if (null == context) {
                return "";
            }
            DebugLogger.info(TAG, "" + Thread.currentThread().getId());
            TimeUtils.recordStartTime("NosConfig", "zipLogFiles");
            String logPath = LogWriter.getLogDir();
            DebugLogger.debug(TAG, "appFileDir: " + logPath);

            if (!TextUtils.isEmpty(logPath)) {

                String zipFileName = Md5Helper.md5(UUID.randomUUID().toString()
                        + System.currentTimeMillis()).substring(0, 8) + "_acme_vopen_log.zip";
                File zipFile = new File(ZipUtils.getCacheDirPath(context), zipFileName);
                DebugLogger.debug(TAG, "zipFile: " + zipFile);
                DebugLogger.debug(TAG, "start zip");

                List<String> filesList = new ArrayList<>();
                // The whole log directory is added as a single entry, so ZipUtils decides how its
                // contents are walked.
                filesList.add(logPath);


                if (ZipUtils.zipFiles(filesList, zipFile)) {
                    // The end time is recorded only when zipping succeeds, so a failed attempt
                    // leaves its start time without a matching end.
                    TimeUtils.recordEndTime("NosConfig", "zipLogFiles");
                    DebugLogger.debug(TAG, "zip log file successfully");

                    return zipFile.getAbsolutePath();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

}
