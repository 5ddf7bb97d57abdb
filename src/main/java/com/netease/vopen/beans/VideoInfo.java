package com.netease.vopen.beans;

import java.util.List;

/**
 * One video of a CourseInfo, as the server sends it.
 */
public class VideoInfo {

    public String mid;
    public String title;
    public int mlength;
    public String imgpath;
    public int pnumber;
    public String commentid;
    public String subtitle;
    public String subtitle_language;
    public String weburl;
    public int protoVersion;
    public long mp4size;
    public long mp4SizeOrigin;
    public String repovideourl;
    public String repovideourlOrigin;
    public String mAdLink;
    public List<VideoSubTitleInfo> subList;
    /** 2 or more: its subtitles (subList) are ready to download with the video. */
    public Integer subtitleState = 0;
}
