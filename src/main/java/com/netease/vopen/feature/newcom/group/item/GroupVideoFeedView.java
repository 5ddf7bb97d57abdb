/*
 * A feed item whose media area is a video layout, and which passes that layout's playback events
 * on to an outside listener. createMediaView builds the layout and registers this view as its
 * listener, so bindVideo, setVideoController and setEnableScrollPause only work after it has run.
 * Start, pause and full-screen events pass straight through when a listener is set. On leaving
 * full screen, the video view is first moved back into this item's media container.
 */
package com.netease.vopen.feature.newcom.group.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.widget.FeedVideoViewViewLayout;
import com.netease.vopen.feature.newcom.widget.VideoItem;

public class GroupVideoFeedView extends BaseGroupFeedView implements VideoStateListener {
    private FeedVideoViewViewLayout videoLayout;
    /**
     * Outside receiver of the passed-on video events. It is null until setFeedVideoListener is
     * called, and each relay checks it, so events are dropped while it is unset.
     */
    private VideoStateListener feedVideoListener;

    public GroupVideoFeedView(Context context) {
        super(context);
    }

    public GroupVideoFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupVideoFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean hasMedia() {
        return true;
    }

    @Override
    protected View createMediaView() {
        // Kept in a field because bindVideo and the setters below call into it.
        videoLayout = new FeedVideoViewViewLayout(getContext());
        videoLayout.setLayoutParams(createLayoutParams());
        videoLayout.setVideoListener(this);
        return videoLayout;
    }


    public void bindVideo(VideoItem videoItem) {
        videoLayout.bindVideoItem(videoItem);
        // A tap anywhere in the media container shows the player controls. The click listener is
        // set again on each bind.
        getMediaContainer().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.showControls();
            }
        });
    }

    @Override
    public void onVideoStart(String key, VideoHost host, String videoPath) {
        if (feedVideoListener != null) {
            feedVideoListener.onVideoStart(key, host, videoPath);
        }
    }

    @Override
    public void onVideoPause() {
        if (feedVideoListener != null) {
            feedVideoListener.onVideoPause();
        }
    }

    @Override
    public void onFullScreen(VideoHost video) {
        if (feedVideoListener != null) {
            feedVideoListener.onFullScreen(video);
        }
    }

    @Override
    public void onExitFullScreen(VideoHost video) {
        if (video == null) return;
        if (video.getVideoView() != null) {
            ViewGroup videoView = video.getVideoView();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // The video view is taken out of the parent it had in full screen, together with any
            // siblings there, and added back to this item.
            parent.removeAllViews();
            getMediaContainer().addView(videoView);
        }
        if (feedVideoListener != null) {
            feedVideoListener.onExitFullScreen(video);
        }
    }

    public void setVideoController(FeedVideoPlayer feedVideoController) {
        videoLayout.setVideoController(feedVideoController);
    }

    public void setFeedVideoListener(VideoStateListener listener) {
        this.feedVideoListener = listener;
    }

    public void setEnableScrollPause(boolean enableScrollPause) {
        videoLayout.setEnableScrollPause(enableScrollPause);
    }
}
