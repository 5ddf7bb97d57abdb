package com.netease.neliveplayer.sdk.model;

/**
 * What the player found in the opened source and which decoders it uses.
 */
public class NEMediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoderMode;
    public String mVideoStreamType;
    public String mAudioDecoderMode;
    public String mAudioStreamType;
}
