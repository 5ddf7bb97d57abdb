/*
 * Static front over one shared LogWriter: init names the module, takes the debug switch from the
 * module's log level and points the writer at a logs directory under the app's data path. The many
 * level methods are aliases that map onto the writer's five levels. Call init before getLogFile or
 * zipLogFile, which give null and false while logDir is unset.
 */
package com.netease.vopen.crash;

import android.os.Environment;
import android.util.Log;

import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.core.log.writer.ZipUtilsFactory;
import com.netease.vopen.core.log.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志：写到 logcat，init 之后同时写到 应用数据目录/files/logs/模块名.log，可打包上传
 */
public class Logger {

    /**
     * One writer for every caller of this class.
     */
    private static final LogWriter writer = ZipUtilsFactory.create();
    /**
     * Null until init; getLogFile tests it before use.
     */
    private static File logDir;
    /** Debug logging on (set by init from the module's log level). */
    public static boolean debugEnabled;

    public static void init(String packageName, String moduleName) {
        writer.setModuleName(moduleName);
        // Log.isLoggable with the module name as tag; when it is false, log, debug, d and trace
        // lines are dropped.
        debugEnabled = Log.isLoggable(moduleName, Log.DEBUG);
        writer.setDebug(debugEnabled);
        // Path built by hand under the data directory, e.g. package "a.b" gives
        // data/data/a.b/files/logs below it.
        File dir = new File(Environment.getDataDirectory(), "data/" + packageName + "/files/logs");
        writer.init(dir);
        logDir = dir;
    }

    public static void log(String tag, String content) {
        // log, debug and d all go to the writer's debug level.
        writer.debug(tag, content);
    }

    public static void debug(String tag, String content) {
        writer.debug(tag, content);
    }

    public static void d(String tag, String content) {
        writer.debug(tag, content);
    }

    public static void trace(String tag, String content) {
        // Goes to the verbose level, which is also dropped unless debug is on.
        writer.verbose(tag, content);
    }

    public static void info(String tag, String content) {
        writer.info(tag, content);
    }

    public static void i(String tag, String content) {
        writer.info(tag, content);
    }

    public static void warn(String tag, String content) {
        writer.warn(tag, content);
    }

    public static void error(String tag, String content) {
        writer.error(tag, content);
    }

    public static void e(String tag, String content) {
        writer.error(tag, content);
    }

    public static void logError(String tag, String content) {
        // Same as error and e.
        writer.error(tag, content);
    }

    /**
     * 日志压缩包的位置（日志目录旁边）
     */
    public static File getLogFile(String fileName) {
        if (logDir == null) {
            return null;
        }
        // Beside the logs directory, inside its parent: "logs.zip" becomes .../files/logs.zip.
        return new File(logDir.getParentFile(), fileName);
    }

    /**
     * 把日志目录压缩成 fileName
     */
    public static boolean zipLogFile(String fileName) {
        File zipFile = getLogFile(fileName);
        // A null zipFile means init has not run; after that check logDir is known to be non-null.
        if (zipFile == null || !logDir.exists()) {
            return false;
        }
        List<String> files = new ArrayList<>();
        // The directory itself is the only entry handed to zipFiles, whose result is returned
        // unchanged.
        files.add(logDir.getAbsolutePath());
        return ZipUtils.zipFiles(files, zipFile);
    }
}
