/*
 * An ExoPlayer PlayerView for feed videos that hides the built-in playback controls and asks for
 * focus as soon as it is built; both constructors run the same setup.
 */
package com.netease.vopen.feature.newcom.group.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;

public class BaseFeedVideoView extends PlayerView {

    private AudioManager audioManager;

    public BaseFeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseFeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Any failure to get the audio service is swallowed, which leaves audioManager null.
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            // ignore...
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        setUseController(false);
    }
}
