/*
 * Handles the HTTP fetches and the files on disk for a course download. Every fetch goes through
 * open, which applies the same timeouts and optional header. getContentLength asks the server for
 * a video's size. downloadSubtitle streams a subtitle into a .tmp sibling and then renames it. A
 * video loads into partFile's lessonIndex.mp4.tmp, which prepareVideoFile creates and
 * finishDownload renames. Resume offsets live in DownloadPoints: prepareVideoFile wipes them for a
 * fresh start, and finishDownload wipes them only after the rename succeeds. Callers pause work by
 * interrupting the thread, which is checked before file work and between subtitle chunks.
 */
package vopen.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vopen.db.DownloadState;
import vopen.util.FileUtils;

/** The download service's file work: a video's size on the server, its subtitles, its file while and after it loads. */
public class DownloadHelper {

    /** Opens url (with the header headerName: headerValue when both are given). */
    public static HttpURLConnection open(String url, String headerName, String headerValue) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connection must open within 15 s, and any single read may then stall up to 30 s. A
        // timeout is an IOException, which the callers below report as -1 or DOWNLOAD_FAILED.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (headerName != null && headerValue != null) {
            conn.setRequestProperty(headerName, headerValue);
        }
        return conn;
    }

    /** The size the server gives for url, or -1 when it can't be asked. */
    public static int getContentLength(Context context, String url, String headerName, String headerValue) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, headerName, headerValue);
            // Any response other than 200 gives -1. getContentLength is also -1 when the server
            // sends no length, so callers see both cases the same way.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static DownloadState downloadSubtitle(Context context, String url, String courseId, int lessonIndex,
                                                 int subtitleIndex) {
        File file = FileUtils.getSubtitleFile(context, courseId, lessonIndex, subtitleIndex);
        // Bytes go to N_M.srt.tmp first, so the real N_M.srt appears only once it is complete.
        File part = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = open(url, null, null);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return DownloadState.DOWNLOAD_FAILED;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // The interrupt flag is read but not cleared, so the caller still sees it. The
                    // partial .tmp is deleted by the outer finally, so a paused subtitle starts
                    // over from its first byte.
                    if (Thread.currentThread().isInterrupted()) {
                        return DownloadState.DOWNLOAD_PAUSE;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // This runs after the inner finally has closed the output stream, so the renamed file
            // holds every written byte.
            return part.renameTo(file) ? DownloadState.DOWNLOAD_DONE : DownloadState.DOWNLOAD_FAILED;
        } catch (IOException e) {
            return DownloadState.DOWNLOAD_FAILED;
        } finally {
            // After a successful rename the .tmp no longer exists, so this removes nothing. On
            // pause, failure or exception it removes the partial file.
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static File partFile(Context context, String courseId, int lessonIndex) {
        return new File(FileUtils.getCourseDir(context, courseId), lessonIndex + ".mp4.tmp");
    }

    /** The file the video loads into; without resume it starts empty and the saved end points go. */
    public static File prepareVideoFile(Context context, String courseId, int lessonIndex, boolean resume)
            throws IOException, InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        File file = partFile(context, courseId, lessonIndex);
        file.getParentFile().mkdirs();
        // With the points cleared, getEndPoints reads 0 for the thread, so the fresh download
        // starts at byte 0 of an empty file.
        if (!resume) {
            file.delete();
            DownloadPoints.clear(context, courseId, lessonIndex);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * Gives the loaded video its final name, lessonIndex.mp4, and forgets its end points; false
     * (end points kept) when it can't be renamed.
     */
    public static boolean finishDownload(Context context, String courseId, int lessonIndex) throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        File part = partFile(context, courseId, lessonIndex);
        if (!part.renameTo(new File(part.getParentFile(), lessonIndex + ".mp4"))) {
            return false;
        }
        DownloadPoints.clear(context, courseId, lessonIndex);
        return true;
    }
}
