/*
 * Static UI logging methods, all writing through one LogWriter that is created when the class
 * loads and named "ui" in the static block. init supplies the context and debug flag. Each method
 * forwards to the writer method of the same level.
 */
package com.netease.vopen.core.log;

import android.content.Context;

import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.core.log.writer.ZipUtilsFactory;

public class UiLog {

    private static LogWriter writer = ZipUtilsFactory.create();

    static {
        writer.setModuleName("ui");
    }

    public static void init(Context context, boolean isDebug) {
        if (writer != null) {
            writer.init(context);
            writer.setDebug(isDebug);
        }
    }

    public static void logWarning(String tag, String content) {
        writer.warn(tag, content);
    }

    public static void logInfo(String tag, String content) {
        writer.info(tag, content);
    }

    public static void logError(String tag, String content) {
        writer.error(tag, content);
    }

    public static void logVerbose(String tag, String content) {
        writer.verbose(tag, content);
    }

    public static void logDebug(String tag, String content) {
        writer.debug(tag, content);
    }

    /**
     * Shorthand with no level in its name; it writes at debug level, the same as logDebug.
     */
    public static void log(String tag, String content) {
        writer.debug(tag, content);
    }

}
