package com.netease.vopen.video.free;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.feature.video.free.SRTScrollFragment;
import com.netease.vopen.request2.StatsReporter.ResourceType;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

/**
 * 视频详情页基类
 */
public abstract class VideoDetailBase extends BasePermissionActivity {
    protected PlayerFragment playerFragment;
    private ShareHelper shareController;
    public SRTScrollFragment srtFragment = null;
    protected ShareDialog shareDialog = null;
    private AlertDialog networkDialog;

    /**
     * 分享操作
     */
    public void share(boolean isFullPlayer) {
        ShareScene location = null;
        if (isFullPlayer) {
            location = ShareScene.FULL_PLAY;
        } else {
            location = ShareScene.DEFAULT;
        }
        // ShareHelper and its dismiss listener are created once; later calls only switch the page
        // location.
        if (shareController == null) {
            shareController = new ShareHelper(this, getSupportFragmentManager(), location);
            shareController.setDismissListener(new ShareDismissListener(this));
        } else {
            shareController.setShareScene(location);
        }

        // getVideoBean and getDetailBean must both be non-null here.
        ShareBean bean = new ShareBean(getVideoBean().title,getDetailBean().getDescription(),getDetailBean().getImgPath(),
                getVideoBean().getShortWebUrl(),ShareType.VIDEO);
        bean.type = 5;//视频课程
        bean.typeId = getVideoBean().getMid();
        bean.plid = getVideoBean().getPid();
        bean.mid = getVideoBean().getMid();
        shareController.setStats(ResourceType.VIDEO.getValue(), getVideoBean().getPid(), getVideoBean().getMid(), -1);
        shareController.share(bean);
        // Playback pauses while sharing; ShareDismissListener resumes it when the share dialog
        // closes.
        playerFragment.pauseAndSave(true);
    }

    protected ShareDialog getShareDialog() {
        return shareController == null ? null : shareController.getShareDialog();
    }

    /**
     * 检查移动网络操作
     *
     * @return 是否可以继续播放
     */
    protected boolean checkMobileNetworkForPlay() {
        // Prompts only when on mobile data while playing; in every other case the method returns
        // true.
        if (mApp.isMobileConnected() && playerFragment.isInPlaybackState()) {
            if (!AppPrefs.getPlay2g3g(this)) {
                // 如果在访问网络，则暂停播放
                playerFragment.pauseAndSave(true);
                showMobileDataDialog();
                return false;
            } else {
                // Mobile playback is allowed, so show a tip and keep playing.
                showTip(R.string.vdetail_2g3g_tip);
            }
        }
        return true;
    }


    protected void showMobileDataDialog() {
        // The dialog is built once and reused. It is not cancelable, so one of its two buttons
        // must be chosen.
        if (networkDialog == null) {
            AlertDialog.Builder builder;
            // The Material alert theme exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle(R.string.vdetail_2g3g_title);
            builder.setMessage(R.string.vdetail_2g3g_message);
            builder.setPositiveButton(R.string.open, new NetworkConfirmOkListener(this));
            builder.setNegativeButton(R.string.close, new NetworkConfirmCancelListener(this));
            builder.setCancelable(false);
            networkDialog = builder.create();
        }
        // Avoids showing the same dialog twice when called repeatedly.
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    /**
     * Same check as checkMobileNetworkForPlay, but regardless of playback state and without
     * stopping the player.
     */
    public boolean checkMobileNetwork() {
        if (mApp.isMobileConnected()) {
            if (!AppPrefs.getPlay2g3g(this)) {
                showMobileDataDialog();
                return false;
            } else {
                showTip(R.string.vdetail_2g3g_tip);
            }
        }
        return true;
    }

    /**
     * 根据本地文件是否存在显示或隐藏标题栏
     */
    protected void updateSubtitleVisibility() {
        if (getVideoBean() != null) {
            String srtPath = null;
            try {
                // Any exception leaves srtPath null, which hides the title bar.
                srtPath = FileUtils.findDownloadedFile(this, getVideoBean().getPid(), getVideoBean().getPNumber(), true, ".mp4");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            // The title bar shows only when a local file was found.
            if (StringUtils.isEmpty(srtPath)) {
                playerFragment.setTitleBarVisibility(View.GONE);
            } else {
                playerFragment.setTitleBarVisibility(View.VISIBLE);
            }
        }
    }

    public VideoBean getNextVideo() {
        VideoBean data = null;
        // Next is the entry whose PNumber is exactly one higher. For example, after 3 comes 4. It
        // returns null at the last item or when the numbers skip.
        for (VideoBean info : getDetailBean().videoList) {
            if (info.getPNumber() == getVideoBean().getPNumber() + 1) {
                data = info;
                break;
            }
        }
        return data;
    }

    protected abstract void startPlayback(boolean play);

    public abstract DetailBean getDetailBean();

    public abstract VideoBean getVideoBean();

    public abstract void refreshDetail();

    protected void onPlayStart() {
    }

    public void onPlayResume() {
    }

    /**
     * Whether the subtitle stage has been attached to this page
     *
     * @return boolean indicates if the subtitle stage has been attached
     */
    public boolean isSrtAdded() {
        // Attached means added to the activity; it can still be hidden from the user.
        return srtFragment != null && srtFragment.isAdded();
    }

    /**
     * Whether the subtitle stage is visible to user
     *
     * @return boolean indicates if the subtitle stage is visible
     */
    public boolean isSrtVisible() {
        // Also requires the user-visible hint, unlike isSrtAdded.
        return srtFragment != null && srtFragment.isAdded() && srtFragment.getUserVisibleHint();
    }

    /**
     * Control whether the subtitle stage should be visible or not
     *
     * @param visible boolean indicates if the subtitle stage should be visible
     */
    public void setSrtVisible(boolean visible) {
        // Does nothing until the subtitle fragment is attached.
        if (isSrtAdded()) {
            if (visible) srtFragment.showPanel();
            else srtFragment.hidePanel();
        }
    }

    public void onSrtVisibilityChanged(boolean visible) {
    }

    /** Set by a host that is told when the video pauses. */
    public PauseNotifier pauseNotifier;

    public interface PauseNotifier {
        void onVideoPause();
    }

    public boolean hasPauseNotifier() {
        return pauseNotifier != null;
    }

    /** The player page has prepared, shown an error or gone back to its ready page. */
    public void onPlayerReady() {
    }

    /** The player page's position changed by a seek. */
    public void refreshProgress() {
    }

    public void onPlayStateChanged(boolean playing) {
    }

    /** Whether a subtitle of the current video could not be fetched. */
    public void setSubtitleIncomplete(boolean incomplete) {
    }

    /** Only a detail screen with a small-screen player leaves it here. */
    public void cancelSmallScreen() {
    }

    /** The recommendations a detail screen shows when the course ends; none here. */
    public List<EndRecmdBean> getRecommendData() {
        return null;
    }

    /** Plays the current video again from its start page (the recommend page's replay). */
    public void replay() {
        startPlayback(true);
    }

    /**
     * Show subtitle stage.
     */
    public void showSrt() {
        if (isSrtAdded()) {
            srtFragment.resetPanel();
        }
    }

    /**
     * Refresh the subtitle stage if it has been attached
     */
    public void refreshSrt() {
        // Delegates to onPlayResume, which is empty unless a subclass overrides it.
        if (isSrtAdded()) {
            onPlayResume();
        }
    }
}
