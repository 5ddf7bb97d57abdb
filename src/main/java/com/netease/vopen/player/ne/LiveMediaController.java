/*
 * Drives the overlay controls for live and on-demand playback on top of BaseMediaController. Views
 * are bound in initControllerView, reached through onFinishInflate when the controller is inflated
 * from XML. The cached fields isLive, upNumber and hasUp let state be set before the views exist,
 * and show re-applies them each time the controls appear. Share, up and back taps go to listeners
 * set from outside, and each tap is ignored while its listener is null.
 */
package com.netease.vopen.player.ne;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.util.text.TextUtil;

/**
 * 概述：直播控制器
 */

public class LiveMediaController extends BaseMediaController {

    private LinearLayout rightContentFull = null;
    private LinearLayout controllerContent = null;
    private TextView titleTv = null;
    private TextView liveTagView = null;
    private TextView favoriteNumber = null;
    private ImageView shareView = null;
    private ImageView upView = null;
    private View titleContent;
    private ShareListener onShareListener = null;
    private OnUpListener onUpListener = null;


    /**
     * Read only while the views are bound in initControllerView, so setIsLive must be called
     * before binding to choose between the live tag and the progress controls.
     */
    private boolean isLive = false;
    /**
     * Cached count that show re-applies through setFavoriteNumber, so a count set before the views
     * existed still appears.
     */
    private int upNumber = 0;
    /**
     * Cached up state that show re-applies, keeping the icon and the count colour in step with it.
     */
    private boolean hasUp = false;

    public interface OnUpListener {
        void onUp();
    }

    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LiveMediaController(Context context) {
        super(context);
        // When the controller is not built from XML it sets itself up here, and the floating
        // window is created only if initController reports success.
        if (!mFromXml) {
            if (initController(context)) {
                initFloatingWindow();
            }
        }
    }

    /**
     * Stores the count even before the views exist; zero hides the label, and any other value
     * shows it formatted by TextUtil.formatCount.
     */
    public void setFavoriteNumber(int number){
        upNumber = number;
        if (favoriteNumber != null){
            if (upNumber == 0){
                favoriteNumber.setVisibility(GONE);
            }else{
                favoriteNumber.setVisibility(VISIBLE);
                favoriteNumber.setText(TextUtil.formatCount(upNumber));
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initControllerView(this);
    }

    /**
     * Inflates live_media_controller with this view as the parent, so the returned view is this
     * controller itself and not the layout's root child.
     */
    @Override
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(R.layout.live_media_controller, this);
    }

    @Override
    protected void init() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.live_media_controller, this);
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);

        titleContent = findViewById(R.id.title_content);
        titleTv = (TextView) findViewById(R.id.title_view);
        liveTagView = (TextView) v.findViewById(R.id.live_tag);
        controllerContent = (LinearLayout) v.findViewById(R.id.controller_content);
        // The live tag and the controller content exclude each other: isLive true shows only the
        // tag.
        controllerContent.setVisibility(isLive ? GONE : VISIBLE);
        liveTagView.setVisibility(isLive ? VISIBLE : GONE);

        rightContentFull = (LinearLayout) v.findViewById(R.id.right_content_full);

        shareView = (ImageView) v.findViewById(R.id.share_view);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShare();
                }
            }
        });
        favoriteNumber = (TextView)v.findViewById(R.id.favorite_number);
        upView = (ImageView) v.findViewById(R.id.up_view);
        upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUpListener != null){
                    onUpListener.onUp();
                }
            }
        });

        // The back button is optional in the layout, hence the null check; taps go to the
        // inherited onBackListener.
        View back = v.findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBackListener != null) {
                        onBackListener.onBack();
                    }
                }
            });
        }
    }

    /**
     * Re-applies the cached count and up state, since they may have been set while the views were
     * absent.
     */
    @Override
    public void show(int timeout) {
        super.show(timeout);

        setFavoriteNumber(upNumber);

        setHasUp(hasUp);

        titleContent.setVisibility(isFullScreen() ? VISIBLE : GONE);
    }

    @Override
    public void setFullWindow(boolean isFull) {
        super.setFullWindow(isFull);
        rightContentFull.setVisibility(isFull ? VISIBLE : GONE);
        // In full screen the right panel replaces the scale button, and outside full screen the
        // reverse holds.
        mSetPlayerScaleButton.setVisibility(isFull ? GONE : VISIBLE);
    }

    /**
     * Needs titleTv bound first, because it is still null before initControllerView runs.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public void setOnShareListener(ShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void setOnUpListener(OnUpListener onUpListener) {
        this.onUpListener = onUpListener;
    }

    public void setHasUp(boolean hasUp) {
        this.hasUp = hasUp;
        if(upView != null) {
            upView.setImageResource(hasUp ? R.drawable.live_up_h : R.drawable.live_up);
        }
        // Like upView, favoriteNumber is touched only once the views are bound.
        if (favoriteNumber != null) {
            favoriteNumber.setTextColor(hasUp ? getResources().getColor(R.color.text_green) : Color.WHITE);
        }
    }

    private Runnable lastRunnable;
    /**
     * Handles dragging on the progress bar: the controls stay up during the drag and the time text
     * follows the thumb.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controls visible for the whole drag, and message 2 is
            // held back until release.
            show(3600000);

            mDragging = true;

            mHandler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Progress changes made by code are ignored; only drags by the user move the time text
            // or seek.
            if (!fromuser) {
                return;
            }
            // Progress counts in thousandths of mDuration: progress 250 with an mDuration of
            // 600000 gives 150000.
            final long newposition = (mDuration * progress) / 1000;
            String time = stringForTime(newposition);
            // Each change replaces the pending seek, so only a position held for 200 ms, or the
            // final one, reaches the player.
            if (mInstantSeeking) {
                mHandler.removeCallbacks(lastRunnable);
                lastRunnable = new Runnable() {
                    public void run() {
                        mPlayer.seekTo(newposition);
                    }
                };
                mHandler.postDelayed(lastRunnable, 200);
            }
            if (mCurrentTime != null)
                mCurrentTime.setText(time);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking) {
                // Without instant seeking, a single seek happens on release, using the same
                // thousandths formula.
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            }

            // Drops back to a five-second timeout, and message 2 resumes one second after release.
            show(5000);

            mHandler.removeMessages(2);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }
    };
}
