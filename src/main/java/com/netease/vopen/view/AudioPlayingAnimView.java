/*
 * Draws four bottom-aligned bars in a horizontal LinearLayout and animates them like a level
 * meter. startAnimation lazily creates one infinite, reversing ValueAnimator. It stretches bars 0
 * and 2 from short to long height and shrinks bars 1 and 3 from long to short, and stopAnimation
 * cancels it and resets every bar. A tap opens an audio screen chosen from the playback state. The
 * static playMode, shared by all instances, steers that choice when audio is neither playing nor
 * paused.
 */
package com.netease.vopen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioPlaybackManager;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.common.fragment.EmptyFragment;
import com.netease.vopen.feature.pay.ui.PayAudioDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放状态动画
 */
public class AudioPlayingAnimView extends LinearLayout {
    /**
     * The update listener reads indices 0 to 3, so the list must keep exactly this order and size.
     */
    private List<View> lines; // 四条线

    /**
     * Holds a color resource id, while setColor expects a resolved color value.
     */
    private int lineColor = R.color.audio_playing_anim_view_color; // 线条颜色

    private int lineWidth; // 直线宽度
    private int lineMargin; // 直线间距
    private int longLineHeight; // 长线高度
    private int shortLineHeight;

    private ValueAnimator animator;// 动画

    /**
     * Shared by every instance. A value of 1 with a current media item sends taps to the item's
     * detail screen instead of the pay audio screen.
     */
    public static int playMode = -1;

    public AudioPlayingAnimView(Context context) {
        this(context, null);
    }

    public AudioPlayingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AudioPlayingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        lineWidth = getResources().getDimensionPixelSize(R.dimen.audio_playing_anim_line_width);
        longLineHeight = getResources().getDimensionPixelSize(R.dimen.audio_playing_anim_line_height_long);
        shortLineHeight = getResources().getDimensionPixelSize(R.dimen.audio_playing_anim_line_height_short);
        lineMargin = getResources().getDimensionPixelSize(R.dimen.music_playing_anim_line_margin_left_right);

        // Bottom padding raises the bars off the bottom edge, since gravity pins them to the
        // bottom.
        setPadding(
                0,
                0,
                0,
                getResources().getDimensionPixelSize(R.dimen.audio_playing_anim_line_bottom)
        );
        setOrientation(HORIZONTAL);

        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.toolbar_height),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        lines = new ArrayList<View>(4);

        // The pattern is short, long, short, long, so neighbouring bars move in opposite
        // directions.
        lines.add(createLine(shortLineHeight));

        lines.add(createLine(longLineHeight));

        lines.add(createLine(shortLineHeight));

        lines.add(createLine(longLineHeight));

        for (View view : lines) {
            addView(view);
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IMediaBean music = AudioPlaylistManager.getInstance().getCurrentMedia();

                MediaMetadataCompat metaData = AudioManager.getInstance().getMediaMetadata();
                // When paused, the handler reads music and calls getLocalFrom on it, so this
                // branch expects a current media item. The value 3 opens PlanAudioDetail and any
                // other value opens the album audio screen.
                if (AudioManager.getInstance().isPlaying()) {
                    // While audio is playing, the pay audio detail is opened with the application
                    // context, not the view's context.
                    PayAudioDetailActivity.start(VopenApp.appContext);
                } else {
                    if (AudioPlaybackManager.getInstance().isPaused()) {
                        if (music.getLocalFrom() == 3) {
                            PlanAudioDetail.start(getContext(), music.getPlanId(), music.getContentId());
                        } else {
                            NewVopenAudioDetail2.Companion.startWithMid(getContext(), music.getPid(), music.getMid());
                        }
                    } else if (music == null && metaData == null) {
                        SigFragmentActivity.start(getContext(), null, EmptyFragment.class);
                    } else {
                        // Neither playing nor paused, but some media or metadata is present.
                        // playMode 1 with a media item opens its detail screen, and anything else
                        // falls back to the pay audio detail.
                        if (playMode == 1 && music != null) {
                            if (music.getLocalFrom() == 3) {
                                PlanAudioDetail.start(getContext(), music.getPlanId(), music.getContentId());
                            } else {
                                NewVopenAudioDetail2.Companion.startWithMid(getContext(), music.getPid(), music.getMid());
                            }
                        } else {
                            PayAudioDetailActivity.start(VopenApp.appContext);
                        }

                    }

                }
            }
        });
    }

    private View createLine(int lineHeight) {
        View view = new View(getContext());
        // The color is resolved once, when the bar is created.
        view.setBackgroundColor(getResources().getColor(lineColor));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        params.setMargins(lineMargin, 0, lineMargin, 0);
        view.setLayoutParams(params);

        // 使View从底部缩放
        view.setPivotY(lineHeight);
        return view;
    }

    /**
     * Undoes any scale left by a cancelled animation, since cancel stops the bars mid-frame.
     */
    private void resetLineScales() {
        // 使每一条线大小恢复
        for (View line : lines) {
            line.setScaleY(1f);
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // 保持单例，只有一个动画实例
        if (animator == null || !animator.isRunning()) {
            // The update listener is attached only when the animator is created, so repeated start
            // and stop calls do not stack listeners.
            if (animator == null) {
                // 0~1的值，在缩放的时候用到
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                // 800 ms per direction, and with REVERSE one full rise and fall takes 1600 ms.
                animator.setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (Float) animation.getAnimatedValue(); // 0~1的值，在缩放的时候用到
                        // Example with short 10 px and long 20 px: at factor 1, scaleHigh = 1 +
                        // 10/10 = 2, giving 20 px, and scaleShort = 1 - 10/20 = 0.5, giving 10 px.
                        // At the peak, the short and long bars have swapped heights.
                        float scaleHigh = 1 + factor * (longLineHeight - shortLineHeight) / shortLineHeight;
                        float scaleShort = 1 - factor * (longLineHeight - shortLineHeight) / longLineHeight;

                        lines.get(0).setScaleY(scaleHigh);
                        lines.get(1).setScaleY(scaleShort);
                        lines.get(2).setScaleY(scaleHigh);
                        lines.get(3).setScaleY(scaleShort);
                    }
                });
            }
            animator.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            // Scales are reset even when nothing was running, so calling stop always leaves the
            // bars at rest height.
            animator.cancel();
        }

        resetLineScales();
    }

    /**
     * Takes a color value, not a resource id, and recolours all four bars at once.
     */
    public void setColor(int color) {
        for (View line : lines) {
            line.setBackgroundColor(color);
        }

    }

}
