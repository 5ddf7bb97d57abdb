package vopen.download;

import java.io.File;

/** What one download thread fetches: the task's url into file, from endPoint on. */
public class DownloadConfig {
    public int taskId;
    public String courseId;
    public int lessonIndex;
    public String url;
    public File file;
    public int threadIndex;
    public int endPoint;
    public int downloadedSize;
    public int totalSize;
}
