/*
 * Vertical volume slider for the player. It inflates volume_layout into itself, and after attatch
 * supplies the video view and controller it turns drags on the bar into volume changes. A touch
 * marks the controller as dragging and records the starting progress. Each progress change hands
 * the offset from that start to the video view, and release clears the dragging flag. setVolume
 * moves the bar from outside.
 */
package com.netease.vopen.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.system.SystemSettingsUtil;
import com.netease.vopen.crash.Logger;

/**
 * 播放器音量条
 */

public class VolumeView extends LinearLayout {
    private Context mContext = null;
    static final String TAG = "MyMediaController";
    private VerticalSeekBar seekBar = null;
    private MyVideoView videoView = null;
    private boolean canHide = true;

    private MyMediaController controller = null;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 拦截onclick
        this.setOnClickListener(null);
        seekBar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
        // The bar runs from 0 to 100, so progress values are percentages, the same scale setVolume
        // takes.
        seekBar.setMax(100);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.volume_layout, this);
    }

    /**
     * The seek bar listener is installed only here, so drags do nothing until this is called; its
     * callbacks then use both references without null checks.
     */
    public void attatch(MyVideoView videoView, MyMediaController middleCtrl) {
        this.videoView = videoView;
        this.controller = middleCtrl;
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Returns the video view's result, or 0 while no video view is attached.
     */
    private int adjustVolumn(int percent) {
        if (videoView != null) {
            return videoView.adjustVolumn(percent);
        }

        return 0;
    }

    public void setVolume(int per) {
        Logger.debug(TAG, "volume per : " + per);
        // Once attatch has run, this also reaches the listener's onProgressChanged, because that
        // callback does not check fromuser.
        seekBar.setProgress(per);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        private int startProgress;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.setmDragging(true);
            startProgress = bar.getProgress();
            videoView.initCurrentVolume();
            Log.i(TAG, "onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.i(TAG, "startProgress : " + startProgress + "progress : " + progress + " targetVolume : " + SystemSettingsUtil.getTargetVolume(VopenApplicationLike.context()) + " percent : " + SystemSettingsUtil.getVolumePercent(VopenApplicationLike.context()));
            // The offset is start minus current, so dragging from 40 up to 60 passes -20 and then
            // down to 30 passes 10; it is always measured from the touch-down value, not from the
            // previous change.
            adjustVolumn(startProgress - progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {

            Log.i(TAG, "onStopTrackingTouch");
            EventTracker.onEvent(VopenApplicationLike.context(), "fsp_slideVolume", null);
            controller.setmDragging(false);
        }
    };

}
