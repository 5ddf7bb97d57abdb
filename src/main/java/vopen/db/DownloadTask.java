package vopen.db;

/** One queued download: a course's lesson, read from the task table of DownloadStore. */
public class DownloadTask {
    public String id;
    public String courseId;
    public String courseName;
    public int lessonIndex;
    public String url;
    public long totalSize;
    public long downloadedSize;
}
