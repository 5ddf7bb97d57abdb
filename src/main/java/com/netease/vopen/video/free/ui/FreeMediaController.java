/*
 * Extends the base player controller with a landscape control bar, a lock mode, a playback-speed
 * toggle, a next-episode button and a share button. initControllerView finds these views in the
 * inflated layout and wires their clicks, mostly forwarding them to listeners set through the
 * setOn methods. setFullWindow moves the shared progress bar between the portrait and landscape
 * containers, and show re-applies lock and full-screen visibility each time the controls appear.
 * isLocked and speedIndex are the state shared by the click handlers, show and the public setters.
 */
package com.netease.vopen.video.free.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.video.ShareListener;

/**
 * 媒体控制器
 * 
 */
public class FreeMediaController extends BaseMediaController {
    /**
     * 竖屏上的进度条
     */
    private LinearLayout seekViewPort;


    /**
     * 横屏上的进度条的layout
     */

    private FrameLayout seekViewLandContent;

    /**
     * Parent of the ordinary controls; show hides it while locked so only the lock button stays on
     * screen.
     */
    private RelativeLayout allControlContent;

    private RelativeLayout bottomPortLayout;
    private RelativeLayout bottomLandLayout;

    private ImageView playPauseLand;

    private TextView currentTimeLand, totalTimeLand;
    
    private TextView subtitleLand;

    private ImageView shareLand;

    private TextView speedLand;

    private TextView speedPort;

    private TextView showAllVideoLand;

    private ImageView lockButton;

    private ImageView playNext;

    private boolean isLocked;

    private OnLockListener lockListener;

    private ShareListener shareListener;

    private OnNextListener nextListener;

    private OnSpeedListener speedListener;
    /**
     * Index into speedTexts and the matching speedValues; the click handlers keep it in 0..2, and
     * setSpeed expects the same range.
     */
    private int speedIndex = 0;
    private String[] speedTexts = {"1.0x",
            "1.25x",
            "1.5x"};
    private float[] speedValues = {1.0f,
            1.25f, 1.5f};



    @Override
    public void show() {
        super.show();
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        // Both branches make the lock button visible; the full-screen check below then decides its
        // final visibility, so it appears only in landscape.
        if(isLocked){
            lockButton.setVisibility(VISIBLE);
            allControlContent.setVisibility(INVISIBLE);
        }else {
            lockButton.setVisibility(VISIBLE);
            allControlContent.setVisibility(VISIBLE);
        }
        if(isFullScreen()){
            lockButton.setVisibility(VISIBLE);
        }else{
            lockButton.setVisibility(GONE);
        }
        // With a timeout of 0 nothing is posted here; otherwise any earlier message 1 is removed
        // first, so only one delayed message is pending at a time.
        if (timeout != 0) {
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1),
                    timeout);
        }

        // The speed click handlers are reinstalled on every show call; they read speedIndex at
        // click time, so replacing them carries no stale state.
        speedLand.setText(speedTexts[speedIndex]);
        speedLand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 -> 1 -> 2 -> 0 over the three entries of speedTexts; from 1.5x (index
                // 2) a click wraps to 1.0x (index 0). The listener receives the index, not the
                // float. Only this label is refreshed here; the portrait label catches up on the
                // next show or setSpeed.
                speedIndex++;
                if(speedIndex==3)speedIndex=0;
                if(speedListener!=null){
                    speedListener.onSpeedChanged(speedIndex);
                }
                speedLand.setText(speedTexts[speedIndex]);
            }
        });

        speedPort.setText(speedTexts[speedIndex]);
        speedPort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedIndex++;
                if(speedIndex==3)speedIndex=0;
                if(speedListener!=null){
                    speedListener.onSpeedChanged(speedIndex);
                }
                speedPort.setText(speedTexts[speedIndex]);
            }
        });
    }

    @Override
    protected long setProgress() {
        long position = super.setProgress();
        // mDuration and position are in milliseconds, and formatElapsedTime takes seconds: 3725000
        // ms becomes 3725 s, shown as 1:02:05. A duration of zero or less shows a dashed
        // placeholder instead.
        if (totalTimeLand != null && mDuration > 0)
            totalTimeLand.setText(DateUtils.formatElapsedTime(mDuration / 1000));
        else
            totalTimeLand.setText("--:--:--");

        if (currentTimeLand != null) {
            currentTimeLand.setText(DateUtils.formatElapsedTime(position / 1000));
        }
        return position;
    }

    /**
     * 设置播放与暂停按钮状态
     */
    @Override
    public void updatePausePlay() {
        super.updatePausePlay();
        // Keeps the landscape play/pause icon in step with the portrait one the base class sets,
        // based on whether the player is currently playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            playPauseLand.setImageResource(R.drawable.pause_btn_selector);
        } else {
            playPauseLand.setImageResource(R.drawable.play_btn_selector);
        }
    }


    /**
     * 在全屏与竖屏之间切换
     */
    @Override
    public void setFullWindow(boolean isFullWindow) {
        super.setFullWindow(isFullWindow);
        // mProgress is one view shared by both orientations. It must be removed from its current
        // parent before it is added to the other container, because Android throws if a view that
        // already has a parent is added again.
        if (isFullWindow) {
            bottomLandLayout.setVisibility(View.VISIBLE);
            bottomPortLayout.setVisibility(View.GONE);
            ((ViewGroup) mProgress.getParent()).removeView(mProgress);
            seekViewLandContent.addView(mProgress);
            shareLand.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
        } else {
            bottomLandLayout.setVisibility(View.GONE);
            bottomPortLayout.setVisibility(View.VISIBLE);
            ((ViewGroup) mProgress.getParent()).removeView(mProgress);
            seekViewPort.addView(mProgress);
            shareLand.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        }
        mSetPlayerScaleButton
                .setImageResource(isFullWindow ? R.drawable.video_unfull : R.drawable.video_full);
        // Refreshes the play/pause icons, including the landscape one that just became visible or
        // hidden.
        updatePausePlay();
    }

    @Override
    public void setOnShareListener(ShareListener mShareListener){
        this.shareListener = mShareListener;
    }


    @Override
    protected void initControllerView(View v) {
        // The base class runs first so mPauseButton and mPauseListener already exist when they are
        // used below.
        super.initControllerView(v);

        bottomPortLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_port);
        bottomLandLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_land);
        seekViewPort = (LinearLayout) v.findViewById(R.id.seek_view_port);
        seekViewLandContent = (FrameLayout) v.findViewById(R.id.seek_view_content_land);
        playPauseLand = (ImageView) v.findViewById(R.id.mediacontroller_play_pause_land);
        currentTimeLand = (TextView) v.findViewById(R.id.mediacontroller_time_current_land);
        totalTimeLand = (TextView) v.findViewById(R.id.mediacontroller_time_total_land);
        subtitleLand = (TextView) v.findViewById(R.id.subtitle_view_land);

        speedLand = (TextView) v.findViewById(R.id.speed_view_land);
        showAllVideoLand = (TextView)v.findViewById(R.id.show_all_video_land);


        speedPort = (TextView) v.findViewById(R.id.speed_view_port);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPauseListener.onClick(v);
            }
        });

        playPauseLand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPauseListener.onClick(v);
            }
        });
        //锁屏
        lockButton = (ImageView) v.findViewById(R.id.lock);

        // Tapping toggles between locked and unlocked; lock and unlock notify lockListener before
        // show redraws the controls.
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths call show() so the controls' visibility follows the new lock state.
                if(isLocked){
                    unlock();
                    show();
                }else{
                    lock();
                    show();
                }
            }
        });
        allControlContent = (RelativeLayout) v.findViewById(R.id.all_contr_content);

        playNext = (ImageView) v.findViewById(R.id.play_next);
        playNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                   if(nextListener!=null){
                       nextListener.onNext();
                   }
            }
        });

        shareLand = (ImageView) findViewById(R.id.share_land);
        shareLand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareListener!=null)
                shareListener.onShare();
            }
        });

    }


    /**
     * The icon and flag change before the listener is told. This does not change control
     * visibility itself; the lock button calls show() afterwards for that.
     */
    public void lock(){
        lockButton.setImageResource(R.drawable.free_video_lock_icon);
        isLocked = true;
        if(lockListener!=null)
            lockListener.onLock();
    }

    public void unlock(){
        lockButton.setImageResource(R.drawable.free_video_unlock_icon);
        isLocked = false;
        if(lockListener!=null)
            lockListener.onUnlock();
    }

    public interface OnLockListener {

        void onLock();

        void onUnlock();
    }

    public void setOnLockAction(OnLockListener lockListener){
        this.lockListener = lockListener;
    }



    public interface OnNextListener{

        void onNext();

    }


    /**
     * When built from code, the floating window is set up only if mFromXml is false and
     * initController returns true; the XML constructor below does neither.
     */
    public FreeMediaController(Context context) {
        super(context);
        if (!mFromXml && initController(context))
            initFloatingWindow();
    }

    public FreeMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * createView
     */
    @Override
    protected View makeControllerView() {
        // With a non-null root, inflate attaches the layout to this controller and returns the
        // root, so the returned view is the controller itself.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.free_media_controller, this);
    }

    /**
     * init
     */
    @Override
    protected void init() {
        ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.free_media_controller, this);
    }

    public interface OnSpeedListener{
        void onSpeedChanged(int index);
    }

    public void setOnSpeedAction(OnSpeedListener speedListener){
        this.speedListener = speedListener;
    }

    public void setHasSubtile(boolean hasSubtile){
        subtitleLand.setVisibility(hasSubtile?VISIBLE:GONE);
    }

    /**
     * index must be 0, 1 or 2, or the array access throws. Both labels are updated, but
     * speedListener is not called.
     */
    public void setSpeed(int index){
        speedIndex = index;
        speedLand.setText(speedTexts[speedIndex]);
        speedPort.setText(speedTexts[speedIndex]);
    }

    public void setOnNextAction(OnNextListener listener){
        nextListener = listener;
    }


    public void setHasNext(boolean has){
        playNext.setVisibility(has?VISIBLE:GONE);
    }
}
