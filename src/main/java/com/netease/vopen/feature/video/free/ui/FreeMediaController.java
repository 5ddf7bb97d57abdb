/*
 * Bottom control bar for the video player, built on BaseMediaController, with a portrait bar, a
 * landscape bar, a lock button, a subtitle line, a speed picker, and share and next buttons.
 * initControllerView looks up the views and wires their clicks. setFullWindow then picks which bar
 * is visible and moves the shared progress bar into it. Every show(timeout) reapplies the lock and
 * full-screen visibility and the current speed label. Lock, speed, share and next taps go to
 * listeners set through the setters below, and both play/pause buttons forward to the inherited
 * mPauseListener.
 */
package com.netease.vopen.feature.video.free.ui;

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
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.util.device.DeviceUtil;

/**
 * 播放器底部的控制界面，字幕，调速，锁屏
 */
public class FreeMediaController extends BaseMediaController {
	/**
	 * Landscape play/pause button; updatePausePlay keeps its icon in step with the player.
	 */
	private ImageView playPauseLandButton;
	private RelativeLayout bottomPortLayout;
	private RelativeLayout bottomLandLayout;
	private LinearLayout seekPortLayout;
	private FrameLayout seekContentLandLayout;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView subtitleView;
	private ImageView lockView;
	private TextView showAllVideoView;
	private RelativeLayout contentLayout;
	private TextView speedLandView;
	private TextView speedPortView;
	private ImageView shareLandView;
	private ImageView videoToAudioView;
	private SpeedListener speedListener;
	/**
	 * True while the controls are locked; show(timeout) then hides contentLayout and leaves only
	 * the lock button.
	 */
	private boolean locked;
	private LockListener lockListener;
	private ShareListener shareListener = null;
	private ImageView nextView;
	private NextListener nextListener;

	public FreeMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View makeControllerView() {
		// Inflates with this as root, so the layout's views become direct children of the
		// controller.
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflate.inflate(R.layout.free_media_controller, this);
	}

	@Override
	protected void init() {
		// Inflates the same layout as makeControllerView into this view.
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.free_media_controller, this);
	}


	@Override
	public void setFullWindow(boolean fullWindow) {
		super.setFullWindow(fullWindow);
		if (fullWindow) {
			// In full window the content gets fullWindowPadding on both sides; in portrait the
			// padding is reset to zero.
			contentLayout.setPadding(fullWindowPadding, 0, fullWindowPadding, 0);
			bottomLandLayout.setVisibility(View.VISIBLE);
			bottomPortLayout.setVisibility(View.GONE);
			((ViewGroup) mProgress.getParent()).removeView(mProgress);
			// mProgress was detached from its old parent just above, because an Android view takes
			// one parent and adding it while still attached throws IllegalStateException.
			seekContentLandLayout.addView(mProgress);
			shareLandView.setVisibility(View.VISIBLE);
			lockView.setVisibility(VISIBLE);
			videoToAudioView.setVisibility(GONE);
		} else {
			contentLayout.setPadding(0, 0, 0, 0);
			bottomLandLayout.setVisibility(View.GONE);
			bottomPortLayout.setVisibility(View.VISIBLE);
			((ViewGroup) mProgress.getParent()).removeView(mProgress);
			seekPortLayout.addView(mProgress);
			shareLandView.setVisibility(GONE);
			lockView.setVisibility(GONE);
			videoToAudioView.setVisibility(VISIBLE);
		}
		// The scale button shows the "unfull" icon in full window and the "full" icon otherwise;
		// updatePausePlay then syncs the landscape play button.
		mSetPlayerScaleButton.setImageResource(fullWindow ? R.drawable.video_unfull
				: R.drawable.video_full);
		updatePausePlay();
	}


	/**
	 * Status bar height read once in initControllerView and used as side padding in full window;
	 * it is zero until then.
	 */
	private int fullWindowPadding;


	@Override
	protected void initControllerView(View contView) {
		super.initControllerView(contView);
		fullWindowPadding = DeviceUtil.getStatusBarHeightAll();
		bottomPortLayout = (RelativeLayout) contView.findViewById(R.id.view_bottom_port);
		bottomLandLayout = (RelativeLayout) contView.findViewById(R.id.view_bottom_land);
		seekPortLayout = (LinearLayout) contView.findViewById(R.id.seek_view_port);
		seekContentLandLayout = (FrameLayout) contView.findViewById(R.id.seek_view_content_land);
		playPauseLandButton = (ImageView) contView.findViewById(R.id.mediacontroller_play_pause_land);
		currentTimeView = (TextView) contView.findViewById(R.id.mediacontroller_time_current_land);
		totalTimeView = (TextView) contView.findViewById(R.id.mediacontroller_time_total_land);
		subtitleView = (TextView) contView.findViewById(R.id.subtitle_view_land);
		speedLandView = (TextView) contView.findViewById(R.id.speed_view_land);
		showAllVideoView = (TextView) contView.findViewById(R.id.show_all_video_land);
		speedPortView = (TextView) contView.findViewById(R.id.speed_view_port);
		// The portrait and landscape buttons both forward to mPauseListener, and a tap does
		// nothing while it is null.
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPauseListener != null){
					mPauseListener.onClick(v);
				}
			}
		});
		playPauseLandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPauseListener != null){
					mPauseListener.onClick(v);
				}
			}
		});
		lockView = (ImageView) contView.findViewById(R.id.lock);
		lockView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both paths call show() again so the new lock state is drawn.
				if (locked) {
					unlock();
					show();
				} else {
					lock();
					show();
				}
			}
		});
		contentLayout = (RelativeLayout) contView.findViewById(R.id.all_contr_content);
		nextView = (ImageView) contView.findViewById(R.id.play_next);
		nextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(nextListener != null){
					nextListener.onNext();
				}
			}
		});
		// These two views are looked up through this controller's findViewById rather than
		// contView.
		shareLandView = (ImageView) findViewById(R.id.share_land);
		shareLandView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null == shareListener) {
					return;
				}
				shareListener.onShare();
			}
		});
		videoToAudioView = (ImageView) findViewById(R.id.video_to_audio_right);
	}

	/** 禁用的时候，不显示 */
	public boolean showDisabled = false;

	/**
	 * When showDisabled is set, both show overloads return at once and the controller is not
	 * shown.
	 */
	@Override
	public void show() {
		if(showDisabled)
			return;
		super.show();
	}

	@Override
	public void show(int timeout) {
		if(showDisabled)
			return;
		super.show(timeout);
		// A locked controller hides contentLayout as INVISIBLE, so it keeps its space. The
		// lockView visibility set here is then overridden by the full-screen check below, so the
		// lock button is visible only in full screen.
		if (locked) {
			lockView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
		} else {
			lockView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (isFullScreen()) {
			lockView.setVisibility(View.VISIBLE);
		} else {
			lockView.setVisibility(View.GONE);
		}
		// A non-zero timeout replaces any pending message 1 with one due after timeout ms. A zero
		// timeout leaves queued messages untouched.
		if (timeout != 0) {
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
		}
		// Labels are refreshed and both click listeners are reattached on every show.
		speedLandView.setText(speedLabels[speedIndex]);
		speedLandView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap advances the shared speedIndex. From 4 ("2.0x") it becomes 5, which
				// equals the length, so it wraps to 0 ("0.75x"). The listener gets the new index.
				// Only this button's label changes; the portrait label catches up on the next show
				// or setSpeed.
				speedIndex += 1;
				if (speedIndex == speedLabels.length) {
					speedIndex = 0;
				}
				if (speedListener != null) {
					speedListener.onSpeedChanged(speedIndex);
				}
				speedLandView.setText(speedLabels[speedIndex]);
			}
		});
		speedPortView.setText(speedLabels[speedIndex]);
		speedPortView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same cycle as the landscape button, and it updates only the portrait label.
				speedIndex += 1;
				if (speedIndex == speedLabels.length) {
					speedIndex = 0;
				}
				if (speedListener != null) {
					speedListener.onSpeedChanged(speedIndex);
				}
				speedPortView.setText(speedLabels[speedIndex]);
			}
		});
	}


	/**
	 * While a note is being edited the player stays in portrait and does not move on: the
	 * full-screen and next buttons are dimmed and take no taps.
	 */
	public void setEditNoteMode(boolean editing) {
		float alpha = editing ? 0.3f : 1.0f;
		// The null checks let this run before the views have been looked up.
		if (mSetPlayerScaleButton != null) {
			mSetPlayerScaleButton.setEnabled(!editing);
			mSetPlayerScaleButton.setAlpha(alpha);
		}
		if (nextView != null) {
			nextView.setEnabled(!editing);
			nextView.setAlpha(alpha);
		}
	}

	/**
	 * GONE also drops the layout space. The next show(timeout) sets contentLayout back to VISIBLE
	 * unless the controller is locked.
	 */
	public void setContentHidden(boolean hidden) {
		if (hidden) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected long setProgress() {
		// Both times are divided by 1000 because formatElapsedTime takes seconds. For example,
		// 3725000 becomes 3725 s, shown as "1:02:05".
		long position = super.setProgress();

		// 填充底部总时间
		if (totalTimeView != null && mDuration > 0)
			totalTimeView.setText(DateUtils.formatElapsedTime(mDuration / 1000));
		else
			totalTimeView.setText("--:--:--");

		// 更新当前时间
		if (currentTimeView != null)
			currentTimeView.setText(DateUtils.formatElapsedTime(position / 1000));
		return position;
	}


	@Override
	public void updatePausePlay() {
		super.updatePausePlay();
		// With no player, or a paused one, the landscape button shows the play icon.
		if (mPlayer != null && mPlayer.isPlaying()) {
			playPauseLandButton.setImageResource(R.drawable.pause_btn_selector);
		} else {
			playPauseLandButton.setImageResource(R.drawable.play_btn_selector);
		}
	}

	/**
	 * lock and unlock change only the icon, the flag and the listener. The lock button's click
	 * calls show() afterwards to redraw the layout.
	 */
	public void lock() {
		lockView.setImageResource(R.drawable.free_video_lock_icon);
		locked = true;
		if (lockListener != null) {
			lockListener.onLock();
		}
	}

	public void unlock() {
		lockView.setImageResource(R.drawable.free_video_unlock_icon);
		locked = false;
		if (lockListener != null) {
			lockListener.onUnlock();
		}
	}

	/**
	 * Index into speedLabels; 1 selects "1.0x" at start.
	 */
	private int speedIndex = 1;
	private String[] speedLabels = {"0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};
	private float[] speedValues = {1.0f, 1.25f, 1.5f};

	public void setOnLockAction(LockListener lockListener) {
		this.lockListener = lockListener;
	}

	@Override
	public void setOnShareListener(ShareListener listener) {
		shareListener = listener;
	}

	public void setHasSubtile(boolean hasSubtitle) {
		subtitleView.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
	}

	public void setSubTitleText(String subtitle) {
		subtitleView.setText(subtitle);
	}

	public void setOnSpeedAction(SpeedListener listener) {
		this.speedListener = listener;
	}

	/**
	 * index must lie in 0..4, the speedLabels range. Unlike a tap, this does not call
	 * speedListener.
	 */
	public void setSpeed(int index) {
		speedIndex = index;
		speedLandView.setText(speedLabels[index]);
		speedPortView.setText(speedLabels[speedIndex]);
	}

	public void setOnNextAction(NextListener listener) {
		this.nextListener = listener;
	}

	public void setHasNext(boolean hasNext) {
		// Hidden uses GONE, so the button frees its space in the bar.
		nextView.setVisibility(hasNext?VISIBLE:GONE);
	}

	public interface NextListener {
		void onNext();
	}


	public interface SpeedListener {
		void onSpeedChanged(int index);
	}

	public interface LockListener {
		void onLock();

		void onUnlock();
	}
}
