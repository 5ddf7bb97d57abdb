/*
 * A text view that shows the subtitle cue matching a player's current position. After loadSubtitle
 * parses a file and setMediaPlayer or attachVideoView supplies a clock, startUpdating starts a
 * self-reposting handler loop. While playing, the loop sets the current cue's text and reschedules
 * for when that cue ends, clamped to 30–300 ms; while paused, it polls every 300 ms. stopUpdating
 * and release end the loop, and the MediaPlayerControl is preferred over the VideoView when both
 * are set.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.vopen.player.ne.MediaPlayerControl;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;
import com.netease.vopen.util.ToastUtil;

/**
 * 字幕显示视图封装
 *
 */
@RemoteViews.RemoteView
public class SubtitleView extends AppCompatTextView {

    /**
     * Set by setSubChStyle and used as the full-size base in setFullSize; it stays 0 until
     * setSubChStyle runs.
     */
    private float baseTextSize;

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 2, Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    private SubtitleManager subtitleManager;
    private MediaPlayerControl mediaPlayer;
    /**
     * Without a Looper argument, this Handler binds to the looper of the thread that constructs
     * the view.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                long delay = 300;// 从视频里每300毫秒更新一次字幕
                if ((mediaPlayer != null && mediaPlayer.isPlaying()) || (videoView != null && videoView.isPlaying())) {

                    long updateDelay = updateSubtitleText();

                    // A cue ending in 120 ms gives a 120 ms delay, one ending in 10 ms is raised
                    // to 30, and no cue gives 300.
                    delay = delay < updateDelay ? delay : updateDelay;
                    delay = delay > 30 ? delay : 30;
                }

                Message message = updateHandler.obtainMessage(1);
                // The loop reposts even when nothing is playing, so it keeps running until the
                // message is removed.
                updateHandler.sendMessageDelayed(message, delay);
            }

            return true;
        }
    });

    /**
     * 加载字幕文件
     *
     * @param subtitleLocalPath 字幕文件路径
     */
    public void loadSubtitle(String subtitleLocalPath) {
        try {
            // On failure the view is hidden, and subtitleManager keeps its previous value, which
            // is null the first time.
            subtitleManager = new SubtitleManager(subtitleLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast("\u52a0\u8f7d\u5b57\u5e55\u5931\u8d25");
            setVisibility(View.GONE);
        }
    }

    /**
     * 开始字幕更新
     */
    public void startUpdating() {
        // Both a parsed subtitle and a clock are required; otherwise the method logs and returns
        // without showing the view.
        if (subtitleManager == null || (mediaPlayer == null && videoView == null)) {

            Log.e("SubtitleView", "\u6ca1\u6709\u6210\u529f\u8f7d\u5165\u5b57\u5e55\uff0c\u6216\u8005\u6ca1\u6709\u7ed1\u5b9a\u4e00\u4e2aVideoView");
            return;
        }

        // Removing pending messages first keeps a second call from starting a parallel loop.
        updateHandler.removeMessages(1);
        updateHandler.sendEmptyMessage(1);
        setVisibility(View.VISIBLE);
    }

    /**
     * 停止字幕更新
     */
    public void stopUpdating() {
        updateHandler.removeMessages(1);
        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** The older player page's clock: a VideoView in place of a MediaPlayerControl. */
    private android.widget.VideoView videoView;

    public void attachVideoView(android.widget.VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * 更新字幕显示
     *
     * @return 当前字幕结束的剩余时间，没有字幕时返回300
     */
    public long updateSubtitleText() {
        // With no clock the position is -1. A position of 0 also skips the lookup, so nothing
        // shows at the very start.
        long curPos = mediaPlayer != null ? mediaPlayer.getCurrentPosition()
                : videoView != null ? videoView.getCurrentPosition() : -1;
        SRT srt = null;
        if (curPos > 0 && subtitleManager != null)
            srt = subtitleManager.getCurrentSubtitle(curPos);
        long updateDelay = 300;// 从视频里每300毫秒更新一次字幕
        if (srt != null) {
            String text = srt.getSrtBodyCh();
            // A non-empty getSrtBodyEn text is added as a second line under getSrtBodyCh.
            if (!TextUtils.isEmpty(srt.getSrtBodyEn())) {
                text += "\n";
                text += srt.getSrtBodyEn();
            }
            setText(text);

            // This is the time left in the current cue. A cue that has already ended yields zero
            // or less, which the handler raises to 30 ms.
            updateDelay = srt.getEndTime() - curPos;
        } else {
            setText("");
        }

        return updateDelay;
    }

    /**
     * Must run before setFullSize, which scales from the text size captured here.
     */
    public void setSubChStyle(int dStyle) {
        setTextAppearance(getContext(), dStyle);
        baseTextSize = getTextSize();
    }


    public void setFullSize(boolean full) {
        if (full) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        } else {
            // The non-full mode uses 60% of the base size; for example, 40px becomes 24px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 0.6f);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * Drops every pending update message but leaves visibility and text unchanged.
     */
    public void release() {
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }
}
