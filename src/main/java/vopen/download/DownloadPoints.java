/*
 * Keeps each download thread's resume offset for a lesson's video in the private SharedPreferences
 * file vopen_download_points, as one int per key courseId_lessonIndex_threadIndex. For example,
 * course c7, lesson 3, thread 0 is stored under c7_3_0. With THREADS at 1, getEndPoints returns a
 * one-element array and clear removes a single key.
 */
package vopen.download;

import android.content.Context;
import android.content.SharedPreferences;

/** How far each download thread of a lesson got (its end point, in bytes), kept across runs. */
public class DownloadPoints {

    public static final int THREADS = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vopen_download_points", Context.MODE_PRIVATE);
    }

    private static String key(String courseId, int lessonIndex, int threadIndex) {
        return courseId + "_" + lessonIndex + "_" + threadIndex;
    }

    public static int[] getEndPoints(Context context, String courseId, int lessonIndex) {
        int[] points = new int[THREADS];
        for (int i = 0; i < THREADS; i++) {
            // A missing key reads as 0, the first byte of the file.
            points[i] = prefs(context).getInt(key(courseId, lessonIndex, i), 0);
        }
        return points;
    }

    public static void setEndPoint(Context context, String courseId, int lessonIndex, int threadIndex, int point) {
        // apply makes the value readable at once but writes it to disk in the background.
        prefs(context).edit().putInt(key(courseId, lessonIndex, threadIndex), point).apply();
    }

    public static void clear(Context context, String courseId, int lessonIndex) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < THREADS; i++) {
            editor.remove(key(courseId, lessonIndex, i));
        }
        editor.apply();
    }
}
