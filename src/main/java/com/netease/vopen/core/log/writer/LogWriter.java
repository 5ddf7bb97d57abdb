/*
 * Each logging method writes to logcat first and then calls write, which appends a timestamped
 * line only once init has set logFile. The directory path is static and so shared by every
 * LogWriter, while the file and module name belong to each instance. setModuleName has to come
 * before init, because init fixes the file name.
 */
package com.netease.vopen.core.log.writer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one module's log lines to logcat and, once init has a Context, appends them to
 * <files>/logs/<module>.log. Debug and verbose lines are kept only in debug mode.
 */
public class LogWriter {
    /**
     * Static, so the directory of whichever writer ran init last.
     */
    private static String logDir;

    /**
     * Read only in init; a change made later does not move the file.
     */
    private String moduleName = "app";
    private boolean debug;
    /**
     * Null until init, and write returns at once while it is null, so earlier lines reach only
     * logcat.
     */
    private File logFile;

    public static String getLogDir() {
        return logDir;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context) {
        init(new File(context.getFilesDir(), "logs"));
    }

    public void init(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logDir = dir.getAbsolutePath();
        logFile = new File(dir, moduleName + ".log");
    }

    public void verbose(String tag, String content) {
        // debug starts false, so verbose and debug lines are dropped from both logcat and the file
        // until setDebug(true).
        if (debug) {
            Log.v(tag, String.valueOf(content));
            write("V", tag, content);
        }
    }

    public void debug(String tag, String content) {
        if (debug) {
            Log.d(tag, String.valueOf(content));
            write("D", tag, content);
        }
    }

    public void info(String tag, String content) {
        Log.i(tag, String.valueOf(content));
        write("I", tag, content);
    }

    public void warn(String tag, String content) {
        Log.w(tag, String.valueOf(content));
        write("W", tag, content);
    }

    public void error(String tag, String content) {
        Log.e(tag, String.valueOf(content));
        write("E", tag, content);
    }

    /**
     * Synchronized on this writer, so lines from different threads come out whole. The file is
     * opened in append mode again for each line.
     */
    private synchronized void write(String level, String tag, String content) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter w = new FileWriter(logFile, true)) {
            // For level "I", tag "Net" and content "hi", the line is the time, then " I/Net: hi",
            // then a newline.
            w.write(time + " " + level + "/" + tag + ": " + content + "\n");
        } catch (IOException e) {
            // The caller is not told; the line is lost from the file.
            Log.w("LogWriter", "write failed: " + e.getMessage());
        }
    }
}
