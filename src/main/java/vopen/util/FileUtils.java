package vopen.util;

import android.content.Context;

import java.io.File;

/** Where a course's downloaded files go: one folder a course, lesson N's video N.mp4 and its subtitles N_1.srt, N_2.srt. */
public class FileUtils {

    public static File getCourseDir(Context context, String courseId) {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "vopen/" + courseId);
    }

    public static File getSubtitleFile(Context context, String courseId, int lessonIndex, int subtitleIndex) {
        return new File(getCourseDir(context, courseId), lessonIndex + "_" + subtitleIndex + ".srt");
    }

    /**
     * The path of the lesson's subtitle file when it is there (nonEmpty: only when it holds something),
     * else null; mkdirs makes the course folder when it is missing.
     */
    public static String findSubtitle(Context context, String courseId, int lessonIndex, int subtitleIndex,
                                      String url, boolean nonEmpty, boolean mkdirs) throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        File file = getSubtitleFile(context, courseId, lessonIndex, subtitleIndex);
        if (mkdirs) {
            file.getParentFile().mkdirs();
        }
        return file.isFile() && (!nonEmpty || file.length() > 0) ? file.getAbsolutePath() : null;
    }
}
