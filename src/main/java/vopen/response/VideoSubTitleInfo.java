package vopen.response;

/** One subtitle file of a lesson's video. */
public class VideoSubTitleInfo {
    public String url;
}
