package vopen.response;

import java.util.List;

/** A course as kept for its downloads: its lessons' videos, in lesson order. */
public class CourseInfo {
    public List<VideoInfo> videoList;
}
