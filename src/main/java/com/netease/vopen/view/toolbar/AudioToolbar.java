/*
 * A RelativeLayout toolbar that drives an AudioPlayingAnimView placed among its own children.
 * findPlayingAnimView must run once the children exist, for example after inflation. Until it has
 * found the view, startAnimation and stopAnimation do nothing.
 */
package com.netease.vopen.view.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.view.AudioPlayingAnimView;

/**
 * 功能说明: 电台Toolbar
 */
public class AudioToolbar extends RelativeLayout {

    protected AudioPlayingAnimView playingAnimView;

    public AudioToolbar(Context context) {
        super(context);
    }

    public AudioToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks only at direct children, and if several match, the last one wins. Throws
     * IllegalStateException when none matches and no earlier call set the field, so a layout
     * without the view fails here instead of silently never animating.
     */
    public void findPlayingAnimView() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof AudioPlayingAnimView) {
                playingAnimView = (AudioPlayingAnimView) child;
            }
        }
        if(playingAnimView == null) {
            throw new IllegalStateException("PlayingAnimView has not be found in layout,"
                    + "be sure you have define PlayingAnimView in the layout");
        }
    }

    public void startAnimation() {
        if(playingAnimView != null) {
            playingAnimView.startAnimation();
        }
    }

    public void stopAnimation() {
        if(playingAnimView != null) {
            playingAnimView.stopAnimation();
        }
    }
}
