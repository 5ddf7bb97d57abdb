/*
 * Static logging entry points for study time records, using one LogWriter tagged "study_time". The
 * writer is created and named when the class loads. init passes in the context and debug flag, and
 * logInfo and logDebug forward to the writer.
 */
package com.netease.vopen.core.log;

import android.content.Context;

import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.core.log.writer.ZipUtilsFactory;

/**
 * 学习时常日志
 */
public class StudyTimeLog {

    private static LogWriter writer = ZipUtilsFactory.create();

    static {
        writer.setModuleName("study_time");
    }

    public static void init(Context context, boolean isDebug) {
        if (writer != null) {
            writer.init(context);
            writer.setDebug(isDebug);
        }
    }

    public static void logInfo(String tag, String content) {
        writer.info(tag, content);
    }

    public static void logDebug(String tag, String content) {
        writer.debug(tag, content);
    }
}
