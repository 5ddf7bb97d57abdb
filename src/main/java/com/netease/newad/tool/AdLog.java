/*
 * Sends log text to logcat and queues timestamped lines that one background thread appends to a
 * file. Each level method filters on logLevel, prints to logcat, then calls writeLine, which
 * filters on fileLevel, adds a millisecond timestamp and CRLF, and queues the line. The writer
 * thread started by start2 takes lines in order, rotates the file once it reaches the size limit,
 * and appends. stop queues a raw end marker that ends that thread after earlier lines; start2
 * waits for it before switching paths.
 */
package com.netease.newad.tool;

import android.util.Log;

import com.netease.newad.cache.AdCacheUtils;
import com.netease.newad.c.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;

public class AdLog {
    // levels: 0 error, 1 warn, 2 info, 3 debug
    public static int logLevel = 4;
    /**
     * A line reaches the file only when its level is at most fileLevel, so 3 lets error through
     * debug into the file; logLevel 4 lets all four levels reach logcat.
     */
    public static int fileLevel = 3;
    private static String logFilePath = AdCacheUtils.getLogDir() + "ad_log.txt";
    private static String oldLogFilePath = AdConfig.getLogPath() + "ad_log_old.txt";
    private static long maxFileSize = 1048576;

    /**
     * Unbounded queue shared by callers and the writer; lines logged before start2 wait here until
     * a writer runs.
     */
    private static LinkedBlockingDeque<String> logQueue = new LinkedBlockingDeque<String>();
    private static Thread writerThread = null;
    private static Thread stoppedWriterThread = null;

    private static Runnable writerTask = new Runnable() {
        @Override
        public void run() {
            try {
                String line;
                do {
                    // Blocks until a line arrives; an interrupt here throws and ends this writer.
                    line = logQueue.takeFirst();
                    rotateLogFile();
                    FileOutputStream outputStream = null;
                    try {
                        // Opened in append mode and closed after every line, so a rename by
                        // rotateLogFile applies from the next line.
                        outputStream = new FileOutputStream(logFilePath, true);
                        outputStream.write(line.getBytes("utf-8"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } while (!line.equals("The end of the log.\r\n"));
            }
            catch(InterruptedException ex) {
                Log.i("AD_SDK ", "Log InterruptedException  ");
                ex.printStackTrace();
            }
            catch(Exception  ex) {
                Log.i("AD_SDK ", "Log Exception  ");
                ex.printStackTrace();
            }
        }
    };

    public static void start2() {
        try {
            if (stoppedWriterThread != null) {
                // Waits until the previous writer has written up to its end marker, so its
                // remaining lines go to the old path before the paths change.
                stoppedWriterThread.join();
                stoppedWriterThread = null;
            }
            logFilePath = AdConfig.getLogPath() + "ad_log.txt";
            oldLogFilePath = AdConfig.getLogPath() + "ad_log_old.txt";
            setMaxFileSize(AdConfig.getLogMaxSize());

            // Queued before the new thread starts, so these header lines become its first output.
            writeLine("\r\n\r\n", 1);
            logInfo("The beginning of the log." + "\r\n" + "log file path:" + logFilePath);

            // A writer still running is interrupted; lines it has not taken stay queued for the
            // new thread.
            if (writerThread != null)
                writerThread.interrupt();
            writerThread = new Thread(writerTask);
            writerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stop() {
        if (writerThread == null) {
            return;
        }

        logQueue.offer("The end of the log.\r\n");
        stoppedWriterThread = writerThread;
        writerThread = null;
    }


    public static void logError(String tag, String message) {
        if (logLevel < 0) {
            return;
        }

        Log.e("AD_SDK " + tag, message);
        writeLine("e : " + tag + " " + message, 0);
    }

    public static void logWarn(String tag, String message) {
        if (logLevel < 1) {
            return;
        }

        Log.w("AD_SDK " + tag, message);
        writeLine("w :" + tag + " " + message, 1);
    }

    public static void logInfo(String tag, String message) {
        if (logLevel < 2) {
            return;
        }

        Log.i("AD_SDK " + tag, message);
        writeLine("i :" + tag + " " + message, 2);
    }

    public static void logDebug(String tag, String message) {
        if (logLevel < 3) {
            return;
        }

        Log.d("AD_SDK " + tag, message);
        writeLine("d :" + tag + " " + message, 3);
    }

    public static void logInfo(String message) {
        logInfo("", message);
    }

    public static void logWarn(String message) {
        logWarn("",message);
    }

    public static void logError(String message) {
        logError("",message);
    }

    public static void logError(String tag, Throwable ex) {
        if (logLevel < 0)
            return;

        Log.e("AD_SDK ", tag, ex);

        // Builds one multi-line entry: the tag, the exception text, then every stack frame, each
        // indented by three tabs.
        StackTraceElement[] elements = ex.getStackTrace();
        String message = tag + "\r\n";
        message += "\t\t\t" + ex.toString() + "\r\n";
        for (StackTraceElement element : elements) {
            message += "\t\t\t" + element.toString() + "\r\n";
        }
        writeLine("e :" + message, 0);
    }

    public static void logDebug(String message) {
        logDebug("",message);
    }

    private static void rotateLogFile() {
        try {
            File file = new File(logFilePath);
            // Example: with maxFileSize 1048576, a file of 1048576 bytes is renamed to the old
            // path and the next append creates a new file.
            if (!file.exists() || file.length() < maxFileSize) {
                return;
            }

            file.renameTo(new File(oldLogFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeLine(String message, int level) {
        try {
            if (fileLevel < level)
                return;

            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, between callers.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String dateTime = formatter.format(new Date());

            if (logQueue != null) {
                logQueue.offer(dateTime + " " + message + "\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMaxFileSize(long maxFileSize) {
        AdLog.maxFileSize = maxFileSize;
    }
}
