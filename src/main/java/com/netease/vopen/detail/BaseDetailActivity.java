/*
 * Base screen for a course video detail page that subclasses fill in with their own detail and
 * video data and their own play logic. Sharing pauses the player while the share dialog is open,
 * and dismissing the dialog resumes it. The network checks stop playback on a mobile network until
 * the user allows it, using a stored preference and one cached prompt dialog. Player events are
 * passed on to the subtitle scroll fragment only while it is added.
 */
package com.netease.vopen.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.frag.PlayerFragment;
import com.netease.vopen.mycenter.share.ShareSession;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.stats.StatsManager;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public abstract class BaseDetailActivity extends BaseActivity {

	protected PlayerFragment mPlayerFragment;

	public SRTScrollFragment mSRTScrollFragment = null;
	private AlertDialog mNettipDialog;

	protected ShareDialog dialog = null;
	Bitmap mImage;

	public void showShareDialog(boolean fullPlay) {
		// mImage stays null until getCourseImage succeeds, so the bundled share icon is the
		// fallback, and it is then kept for later shares.
		if (mImage == null) {
			mImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_for_share);
		}
		ShareDialog.Builder builder = new ShareDialog.Builder(fullPlay ? ShareDialog.ShareCallback.FULL_PLAY : ShareDialog.ShareCallback.COURSE_DETAIL);
		builder.setTitle(getVideoBean().title);
		builder.setDescription(getDetailBean().getDescription());
		builder.setImage(mImage);
		builder.setImageUrl(getDetailBean().getImgPath());
		builder.setUrl(getVideoBean().getShortWebUrl());
		builder.setActivity(this);
		builder.setShareUrl(getVideoBean().getShortWebUrl());
		// Undoes the pausePlayer call at the end of this method, so playback resumes only when the
		// dialog is dismissed.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mPlayerFragment.resumePlayer(true);
			}
		});
		ShareSession.ShareContent shareContent = new ShareSession.ShareContent(5);
		shareContent.setMid(getVideoBean().getMid());
		builder.setShareContent(shareContent);
		dialog = builder.build();
		dialog.setPid(getVideoBean().getPid());
		dialog.setMid(getVideoBean().getMid());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(dialog, "share_dialog");
		ft.b();
		mPlayerFragment.pausePlayer(true);
		StatsManager.getInstance().reportPlayerAction(getVideoBean().getPid(), getVideoBean().getMid(),
				2, 0, 3);
	}

	protected void getCourseImage() {
		// On failure mImage keeps its old value, so sharing uses the bundled icon or an earlier
		// bitmap.
		String url = ImageCompressUtil.getResizedUrl(getDetailBean().getImgPath(), 85, 60);
		ImageLoader.loadBitmap(this, url, new ImageLoader.Callback() {

			@Override
			public void onSuccess(Bitmap bitmap) {
				mImage = bitmap;
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Unlike checkNetwork, this acts only while playback is active, and it stops and exits the
	 * player before asking. It returns false only in that blocked case.
	 */
	protected boolean checkNetworkForChange() {
		if (mApp.isMobileNetwork() && mPlayerFragment.isPlaybackActive()) {
			if (!AppPrefs.isMobileNetworkAllowed(this)) {// mobile network playback not yet allowed
				mPlayerFragment.stopAndExit();
				showNetTipDialog();
				return false;
			} else {
				showTip(R.string.vdetail_2g3g_tip);
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * The dialog is built once and reused, and the isShowing check keeps repeated calls from
	 * showing it twice.
	 */
	protected void showNetTipDialog() {
		if (mNettipDialog == null) {
			AlertDialog.Builder builder;
			// From API 21 the Material light alert theme is used.
			if(Build.VERSION.SDK_INT >= 21){
				builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert);
			}else {
				builder = new AlertDialog.Builder(this);
		    }
			builder.setTitle(R.string.vdetail_2g3g_title);
			builder.setMessage(R.string.vdetail_2g3g_message);
			builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The preference is saved first so that later checks pass. Playback then
					// resumes if it is still active, or starts again through doPlay.
					AppPrefs.setMobileNetworkAllowed(BaseDetailActivity.this, true);
					if (mPlayerFragment.isPlaybackActive()) {
						mPlayerFragment.resumePlayer(false);
					} else {
						doPlay(true);
					}
					showTip();
				}
			});
			builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mPlayerFragment.stopAndExit();
				}
			});
			// Back cannot dismiss the prompt, so the user must pick open or close.
			builder.setCancelable(false);
			mNettipDialog = builder.create();
		}
		if (!mNettipDialog.isShowing()) {
			mNettipDialog.show();
		}
	}

	public boolean checkNetwork() {
		// Unlike checkNetworkForChange, this ignores playback state and leaves the player running
		// when it asks.
		if (mApp.isMobileNetwork()) {
			if (!AppPrefs.isMobileNetworkAllowed(this)) {// mobile network playback not yet allowed
				showNetTipDialog();
				return false;
			} else {
				showTip(R.string.vdetail_2g3g_tip);
				return true;
			}
		}
		return true;
	}

	/**
	 * Does nothing by default; it runs after the user allows mobile playback.
	 */
	protected void showTip() {

	}

	protected abstract void doPlay(boolean persistTip);

	public abstract DetailBean getDetailBean();

	public abstract VideoBean getVideoBean();

	public abstract void reload();

	/**
	 * Returns the first entry whose part number is one above the current one, for example 4 when
	 * the current part is 3. It returns null when no entry matches, such as on the last part.
	 */
	public VideoBean getNextVideo() {
		List<VideoBean> list = getDetailBean().videoList;

		for (VideoBean bean : list) {
			if (bean.getPNumber() == 1 + getVideoBean().getPNumber()) {
				return bean;
			}
		}

		return null;
	}

	public void fixTime() {

	}

	public boolean isSRTAdded() {
		return (mSRTScrollFragment != null && mSRTScrollFragment.isAdded());
	}

	/**
	 * Visible also requires the fragment's user-visible hint.
	 */
	public boolean isSRTVisible() {
		return (mSRTScrollFragment != null && mSRTScrollFragment.isAdded() && mSRTScrollFragment
				.getUserVisibleHint());
	}

	public void notifySrtLoaded(boolean autoPlay) {
	}

	public void notifyPrepared(boolean isfirst) {
		// The first prepare starts subtitle scrolling, and later prepares only resync its time.
		if (isSRTAdded()) {
			if (isfirst)
				mSRTScrollFragment.start();
			else
				mSRTScrollFragment.fixTime();
		}
	}

	public void notifyStop() {
		if (isSRTAdded()) {
			mSRTScrollFragment.stop();
		}
	}

	public void notifySeekComplete() {
		// This calls the activity's own fixTime, which does nothing by default, not the
		// fragment's.
		if (isSRTAdded()) {
			fixTime();
		}
	}
}
