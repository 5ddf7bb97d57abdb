package vopen.response;

import java.util.List;

/** One lesson's video; a subtitleState of 2 or more means it has subtitles (subtitleList). */
public class VideoInfo {
    public Integer subtitleState = 0;
    public List<VideoSubTitleInfo> subtitleList;
}
