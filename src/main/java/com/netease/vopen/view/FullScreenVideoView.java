/*
 * Replaces VideoView's aspect-keeping measure with the full size on offer, and when needClip is
 * set it enlarges one side so the video's aspect covers the area. The video size comes from a
 * prepared callback that this class puts in front of the caller's.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * desc : 铺满整个区域的VideoView；needClip 为 true 时按视频比例放大铺满（超出部分裁掉）
 */

public class FullScreenVideoView extends VideoView {

    public boolean needClip;

    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        // The video size is recorded only after setOnPreparedListener has been called (null
        // allowed); requestLayout then remeasures with it.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                requestLayout();
                if (l != null) {
                    l.onPrepared(mp);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (needClip && videoWidth > 0 && videoHeight > 0) {
            // Compares aspect ratios by cross-multiplying: a 1920x1080 video in a 1080x1920 view
            // is wider, so width becomes 1920*1920/1080 = 3413 and height stays 1920.
            if (videoWidth * height > width * videoHeight) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
