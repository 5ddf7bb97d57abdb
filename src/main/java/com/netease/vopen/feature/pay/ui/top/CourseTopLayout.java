/*
 * Drives the top area of a paid-course page, which shows a video, audio or image fragment in one
 * player container. An activity creates it with CourseTopLayoutBuilder.attach, which binds views
 * from the window and starts in image mode. loadCourse then saves and queries play records.
 * updateCourse picks video or audio lists, chooses a mode and hands a media id to playByMid, which
 * falls back to the saved records. The mode kept in playMode gates every later call: full-screen
 * handling, play and pause, and state reports to the registered listeners. updateCoupon fills a
 * separate coupon and price block whose entry opens the coupon screen or login.
 */
package com.netease.vopen.feature.pay.ui.top;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.AudioRecordTable;
import com.netease.vopen.db.DownloadRecordTable;
import com.netease.vopen.db.PlayRecordDao;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMediaRecord;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.coupon.CouponActivity;
import com.netease.vopen.feature.pay.presenter.MediaRecordPresenter;
import com.netease.vopen.feature.pay.ui.views.MediaStatusListener;
import com.netease.vopen.feature.pay.ui.views.PayPlayerControl;
import com.netease.vopen.feature.pay.view.PayRecordView;
import com.netease.vopen.feature.payment.bean.IBuyInfo;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.widget.VerticalScrollTextView;

import java.util.List;

/**
 * Serves as the PayPlayerControl for other players and as the PayRecordView that receives the
 * loaded play records.
 */
public class CourseTopLayout implements PayPlayerControl, PayRecordView {
    private CourseVideoFragment videoFragment;
    private CourseAudioFragment audioFragment;
    private CourseImgFragment imgFragment;
    private RelativeLayout.LayoutParams videoLayoutParams = null;
    private RelativeLayout.LayoutParams audioLayoutParams = null;
    private RelativeLayout.LayoutParams fullScreenLayoutParams = null;

    private List<PayMusicInfo> videoList;
    private List<PayMusicInfo> audioList;

    /**
     * Holds the current mode: 1 is video, 2 is audio and -1 is image. The starting value -100
     * matches none of them, so the first switch call always replaces the fragment. initView calls
     * switchToImage, so after attach the mode is -1.
     */
    private int playMode = -100;
    /**
     * Holds the wanted media type (1 video, 2 audio) worked out in updateCourse and read again by
     * playByMid. It can differ from playMode while a switch is pending.
     */
    private int playType;
    private Context context;

    private MediaStatusListener playStateListener;
    private VideoLayoutCallback layoutCallback;
    private PayCourseBean courseBean;

    /**
     * Filled by onRecordLoaded. playByMid reads it as the fallback position when no matching mid
     * is given, so it resumes only if the record arrived before playback starts.
     */
    public PlayRecordDao.PlayRecord videoRecord;
    public AudioRecordTable.AudioRecord audioRecord;

    // 优惠券信息
    public LinearLayout couponRootLayout;
    public LinearLayout couponTipsLayout;
    public VerticalScrollTextView couponTipView;
    public TextView priceAfterCouponView;
    public TextView originalPriceView;
    public TextView couponDescView;
    public TextView couponCenterEntry;
    public View couponCenterLayout;

    private View rootView;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout.LayoutParams appBarDefaultParams;
    private CoordinatorLayout.LayoutParams appBarFullParams;

    private RelativeLayout rootLayout;
    private RelativeLayout playerFragLayout;
    private MediaRecordPresenter payPresenter;
    private String productId;
    private String selectCouponId;// 选择的优惠券Id
    private String selectCouponActivityId;// 选择的优惠券活动Id
    /**
     * Stored by updateCoupon only so the coupon-center click can pass them on as intent extras.
     */
    private IBuyInfo buyInfo;
    private String source;
    private String column;

    /**
     * Creates the presenter lazily and reuses it. Saving comes before the query so the record is
     * written before it is read back. Any results arrive through the onRecordLoaded overloads,
     * which fill videoRecord and audioRecord.
     */
    public void loadCourse(String productId) {
        this.productId = productId;
        if (payPresenter == null) {
            payPresenter = new MediaRecordPresenter(this);
        }
        String s = String.valueOf(productId);
        payPresenter.saveRecord(context, s);
        payPresenter.queryRecord(context, s);
    }

    /**
     * Keeps the last video record so playByMid can resume from its mid and playTime.
     */
    @Override
    public void onRecordLoaded(PlayRecordDao.PlayRecord record) {
        videoRecord = record;
    }

    @Override
    public void onRecordLoaded(AudioRecordTable.AudioRecord record) {
        audioRecord = record;
    }

    @Override
    public void onRecordLoaded(DownloadRecordTable.DownloadRecord record) {
    }

    @Override
    public void onRecordLoaded(PayMediaRecord record) {
    }

    /**
     * 刷新/更新播放视图所需数据
     *
     * @param bean         课程详情信息
     * @param priorityType 优先播放类型
     * @param mid          默认播放内容mid，如果不存在则读取上次播放记录
     * @param progress     默认内容进度
     */
    public void updateCourse(PayCourseBean bean, int priorityType, String mid, int progress) {
        UiLog.logInfo(TAG, "CourseTop --- updateUIbyCourseBean --- " + "priorityType: " + priorityType);
        // A null bean or missing course info leaves every list, mode and fragment as it was.
        if (bean == null || bean.getCourseInfo() == null) {
            return;
        }
        courseBean = bean;
        playType = priorityType;
        CourseInfoBean infoBean = bean.getCourseInfo();
        // When enable() is true, the full content lists are used. Otherwise only the free items of
        // each type are used (1 video, 2 audio).
        if (infoBean.enable()) {
            videoList = bean.getContentList(1);
            audioList = bean.getContentList(2);
        } else {
            videoList = bean.getFreeContentList(1);
            audioList = bean.getFreeContentList(2);
        }
        // With nothing playable, the image view is shown and playByMid is never reached.
        if (CollectionUtils2.isEmpty(videoList) && CollectionUtils2.isEmpty(audioList)) {
            switchToImage();
            UiLog.logInfo(TAG, "mVideoList == null");
            return;
        }
        // 如果有音频也有视频优先播放视频
        if (playType == 4 || (CollectionUtils2.isEmpty(videoList) || CollectionUtils2.isEmpty(audioList))) {
            if (!CollectionUtils2.isEmpty(audioList)) {
                playType = 2;
            }
            if (!CollectionUtils2.isEmpty(videoList)) {
                playType = 1;
            }
        }
        // Overrides the choice so that audio already playing in the global AudioManager from this
        // course keeps playing, rather than being replaced by video.
        if (audioList != null) {
            String mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
            boolean playStatus = AudioManager.getInstance().isPlaying();
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getMediaId().equals(mediaId) && playStatus) {
                    playType = 2;
                    break;
                }

            }
        }
        // The emptiness checks are repeated here because playType can be 1 or 2 straight from
        // priorityType. An empty list of that type falls back to the image view.
        switch (playType) {
            case 1:
                if (CollectionUtils2.isEmpty(videoList)) {
                    switchToImage();
                } else {
                    switchToVideo();
                }
                break;
            case 2:
                if (CollectionUtils2.isEmpty(audioList)) {
                    switchToImage();
                } else {
                    switchToAudio();
                }
                break;
            default:
                switchToImage();
                break;
        }
        UiLog.logInfo(TAG, "mToPlayMediaType: " + playType);
        // Runs after the switch so the right fragment is in place. It returns at once in image
        // mode.
        playByMid(mid, progress);
        // 更新与播放音频相关的页面播放组件状态
        if (null != audioFragment && null != courseBean)
            audioFragment.updateCourse(courseBean);
    }

    private static final String TAG = "CourseTopLayoutVH";

    // 视频播放界面
    private void switchToVideo() {
        // The fragment and container size change only on a real mode change. Repeated calls just
        // re-set playMode.
        UiLog.logInfo(TAG, "---change2Video---");
        if (playMode != 1) {
            // The fragment is created once and kept, so its listeners are attached only on
            // creation.
            if (videoFragment == null) {
                videoFragment = new CourseVideoFragment();
                videoFragment.setFullScreenListener(fullScreenListener);
                videoFragment.setCourseVideoListener(videoCallback);
            }
            showFragment(videoFragment);
            if (null != playerFragLayout) {
                playerFragLayout.setLayoutParams(videoLayoutParams);
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).adapterStatusBarHeight(rootLayout, true, false);
            }
        }
        playMode = 1;
    }

    // 音频播放界面
    private void switchToAudio() {
        UiLog.logInfo(TAG, "---change2Audio---");
        // Same guard as switchToVideo. The audio container uses the taller audioLayoutParams,
        // which include room for the progress bar.
        if (playMode != 2) {
            if (audioFragment == null) {
                audioFragment = new CourseAudioFragment();
                audioFragment.setPlayStateListener(audioCallback);
            }
            showFragment(audioFragment);
            if (null != playerFragLayout) {
                playerFragLayout.setLayoutParams(audioLayoutParams);
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).adapterStatusBarHeight(rootLayout, true, false);
            }
        }
        playMode = 2;
        // 更新与播放音频相关的页面播放组件状态
        if (null != audioFragment && null != courseBean)
            audioFragment.updateCourse(courseBean);
    }

    // 图文播放界面
    public void switchToImage() {
        UiLog.logInfo(TAG, "---change2Img---");
        // The image view reuses the 16:9 video size. Unlike the other switches, it pushes the
        // current course to the fragment on every call, even when the mode is unchanged.
        if (playMode != -1) {
            if (imgFragment == null) {
                imgFragment = new CourseImgFragment();
            }
            showFragment(imgFragment);
            if (null != playerFragLayout) {
                playerFragLayout.setLayoutParams(videoLayoutParams);
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).adapterStatusBarHeight(rootLayout, true, false);
            }
        }
        playMode = -1;
        if (null != imgFragment)
            imgFragment.setCourse(courseBean);
    }

    // 替换播放区域的Fragment
    private void showFragment(Fragment fragment) {
        // Does nothing unless the context is a FragmentActivity. commitAllowingStateLoss lets the
        // replace go through after the activity has saved its state, and any exception from the
        // transaction is dropped, leaving the old fragment in place.
        if (context != null && fragment != null && context instanceof FragmentActivity) {
            try {
                ((FragmentActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.player_frag_layout, fragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Landscape enters full screen and portrait leaves it. Any other orientation value changes
     * nothing.
     */
    public void onConfigurationChanged(Configuration configuration, Activity activity) {
        // 当前为横屏, 需要放大到全屏效果
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen(activity);
            return;
        }

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen(activity);
        }
    }

    private void enterFullScreen(Activity activity) {
        // The views are resized only once a video fragment has been created, while the window flag
        // is set in every case. appBarLayout and the other views come from initView, so attach
        // must have run first.
        if (videoFragment != null) {
            appBarLayout.setLayoutParams(appBarFullParams);
            playerFragLayout.setLayoutParams(fullScreenLayoutParams);
            if (activity instanceof BaseActivity)
                rootLayout.setPadding(0, 0, 0, 0);
            videoFragment.onEnterFullScreen();
        }
        // FLAG_FULLSCREEN hides the status bar. exitFullScreen clears the same flag.
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen(Activity activity) {
        // Restores the saved app bar params and the 16:9 player size. It then reapplies the
        // status-bar padding that enterFullScreen set to zero.
        if (videoFragment != null) {
            appBarLayout.setLayoutParams(appBarDefaultParams);
            playerFragLayout.setLayoutParams(videoLayoutParams);
            if (context instanceof BaseActivity)
                ((BaseActivity) context).adapterStatusBarHeight(rootLayout, true, false);
            videoFragment.onExitFullScreen();
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setLayoutCallback(VideoLayoutCallback callback) {
        this.layoutCallback = callback;
    }

    public void setPlayStateListener(MediaStatusListener listener) {
        this.playStateListener = listener;
    }

    @Override
    public void playMedia(PayMusicInfo audioInfo) {
        if (audioInfo == null) return;
        // Switches to video if needed, then starts the item at its getStudyDuration value as the
        // start position.
        if (playMode != 1) {
            switchToVideo();
        }
        playVideoItem(audioInfo, audioInfo.getStudyDuration());
    }

    @Override
    public void pause() {
        if (null != videoFragment) videoFragment.pauseVideo();
    }

    @Override
    public void resume() {
        if (null != videoFragment) videoFragment.startVideo();
    }

    @Override
    public void syncAudio(PayMusicInfo audioInfo) {
        if (audioInfo == null) return;
        // Only brings up the audio fragment. It starts no playback itself.
        if (playMode != 2) {
            switchToAudio();
        }
    }

    @Override
    public PayMusicInfo getCurrentMusic() {
        // Only video mode reports a current item or a playing state. Audio and image modes give
        // null and 0.
        if (playMode == 1 && null != videoFragment) {
            return videoFragment.getCurrentVideo();
        }
        return null;
    }

    @Override
    public int getPlayState() {
        if (playMode == 1 && null != videoFragment) {
            return videoFragment.isVideoPlaying() ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    /**
     * 按照指定内容播放，如果当前内容包含该媒体内容
     *
     * @param mid      指定播放内容的mid
     * @param progress 指定内容的播放进度
     */
    public void playByMid(String mid, int progress) {
        // Image mode never plays. The video and audio branches each use this order: an explicit
        // mid, then the saved record, then the first item.
        if (playMode == -1) {
            return; // 图文模式不播放
        }
        // Video branch. playVideoItem matches the chosen item against videoList by mediaId, not by
        // mid.
        if (playType == 1) {// 视频
            if (CollectionUtils2.isEmpty(videoList)) {
                switchToImage();
                return;
            }
            if (!TextUtils.isEmpty(mid)) {
                // A non-empty mid that matches nothing falls through to the saved videoRecord
                // below. The loop has no break, so when several items share the mid the last
                // one wins. Progress is kept only for a match, and negative values become 0.
                PayMusicInfo info = null;
                int time = 0;
                for (PayMusicInfo musicInfo : videoList) {
                    if (musicInfo.getMid().equals(mid)) {
                        info = musicInfo;
                        time = progress > 0 ? progress : 0;
                    }
                }
                if (info != null) {
                    playVideoItem(info, time);
                    return;
                }
            }
            // Without a saved record, the first video plays from 0. With a record, its mid is
            // searched and its playTime, narrowed to int, is the start position. A record whose
            // mid is not in the list also starts the first video at 0.
            if (videoRecord == null) {
                playVideoItem(videoList.get(0), 0);
            } else {
                PayMusicInfo info = null;
                for (PayMusicInfo musicInfo : videoList) {
                    if (musicInfo.getMid().equals(videoRecord.mid)) {
                        info = musicInfo;
                        break;
                    }
                }
                if (info != null) {
                    playVideoItem(info, (int) videoRecord.playTime);
                } else {
                    playVideoItem(videoList.get(0), 0);
                }
            }
        } else if (playType == 2) {// 音频
            if (CollectionUtils2.isEmpty(audioList)) {
                switchToImage();
                return;
            }
            // Audio is checked first for media the global player already has loaded. If it is in
            // this course, the list is played from that index with no seek, and the mid argument
            // and record are ignored.
            String mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getMediaId().equals(mediaId)) {
                    AudioManager.getInstance().playMusicList(context, audioList, i);
                    return;
                }
            }
            // As in the video branch, the last item with a matching mid wins. The progress
            // argument is not used for audio.
            if (!TextUtils.isEmpty(mid)) {
                int targetIndex = -1;
                for (int i = 0; i < audioList.size(); i++) {
                    if (audioList.get(i).getMid().equals(mid)) {
                        targetIndex = i;
                    }
                }
                if (targetIndex != -1) {
                    AudioManager.getInstance().playMusicList(context, audioList, targetIndex);
                    return;
                }
            }
            // The record's progress is scaled by 1000 as a long before seeking. For example, a
            // progress of 90 gives seekTo(90000). Seeking happens only when the record's mid is
            // found. Otherwise the list starts at index 0.
            if (audioRecord == null) {
                AudioManager.getInstance().playMusicList(context, audioList, 0);
            } else {
                int index = -1;
                for (int i = 0; i < audioList.size(); i++) {
                    if (audioList.get(i).getMid().equals(audioRecord.mid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    AudioManager.getInstance().playMusicList(context, audioList, index);
                    AudioManager.getInstance().seekTo(audioRecord.progress * 1000L);
                } else {
                    AudioManager.getInstance().playMusicList(context, audioList, 0);
                }
            }
        }
    }

    /**
     * 播放视频列表中的指定项
     *
     * @param audioInfo 要播放的媒体
     * @param duration  起始进度
     */
    private boolean playVideoItem(PayMusicInfo audioInfo, int duration) {
        // 不存在于当前列表
        if (audioInfo == null) {
            ToastUtil.showShortToast(R.string.media_del);
            switchToImage();
            return false;
        }
        // The item is looked up by mediaId. If it is not in videoList, a toast is shown and the
        // view drops to image mode with a false result.
        int index = -1;
        for (int i = 0; i < videoList.size(); i++) {
            PayMusicInfo info = videoList.get(i);
            if (audioInfo.getMediaId().equals(info.getMediaId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            ToastUtil.showShortToast(R.string.media_del);
            switchToImage();
            return false;
        }
        // Stops audio before starting video so both never play at once. If the video fragment has
        // not been created, nothing plays but true is still returned.
        if (audioFragment != null) audioFragment.stopAudio();
        if (videoFragment != null) {
            videoFragment.playVideo(videoList, index, duration);
        }
        return true;
    }

    public void resumePlayback() {
        // Resumes whichever player the current mode owns. Image mode does nothing.
        if (playMode == 2) {
            if (null != audioFragment) {
                audioFragment.resumePlayback();
            }
        } else if (playMode == 1) {
            if (null != videoFragment) videoFragment.startVideo();
        }
    }

    /**
     * Implemented by the host to react to the video fragment's buy, share and service clicks,
     * which videoCallback forwards here.
     */
    public interface VideoLayoutCallback {
        void onPlayFinished();

        void onCollapse();

        void onExpand();
    }

    /**
     * Only requests an orientation. The resizing happens later, in onConfigurationChanged, when
     * the host passes the resulting configuration change on.
     */
    OnFullScreenListener fullScreenListener = new OnFullScreenListener() {
        @Override
        public void onFullScreen() {
            // 点击全屏, 设置为横屏
            if (context != null && context instanceof FragmentActivity) {
                ((FragmentActivity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onExitFullScreen() {
            // 退出全屏, 设置为竖屏
            if (context != null && context instanceof FragmentActivity) {
                ((FragmentActivity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    public boolean isFullScreen() {
        if (context == null) {
            return false;
        }
        // Any orientation other than portrait counts as full screen, including an undefined one.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    CourseVideoFragment.CourseVideoListener videoCallback = new CourseVideoFragment.CourseVideoListener() {

        @Override
        public void onVideoStart(String mId) {
            UiLog.logInfo(TAG, "CourseTopLayoutVH---onVideoStart---");
            // The first argument is the media type (1 video, 2 audio), matching audioCallback. The
            // second is 1 for playing and 0 for stopped.
            if (playStateListener != null) playStateListener.onPlayStateChanged(1, 1);
        }

        @Override
        public void onVideoStop(String mId) {
            UiLog.logInfo(TAG, "CourseTopLayoutVH---onVideoStop---");
            if (playStateListener != null) playStateListener.onPlayStateChanged(1, 0);
        }

        @Override
        public CourseInfoBean getCourseInfo() {
            if (courseBean != null) return courseBean.getCourseInfo();
            return null;
        }

        @Override
        public void onBuyClick() {
            // Returns to portrait before notifying the layout callback, so the host handles the
            // click in the normal layout.
            if (isFullScreen()) {
                fullScreenListener.onExitFullScreen();
            }
            if (layoutCallback != null) layoutCallback.onExpand();
        }

        @Override
        public void onShareClick() {
            if (isFullScreen()) {
                fullScreenListener.onExitFullScreen();
            }
            if (layoutCallback != null) layoutCallback.onCollapse();
        }

        @Override
        public void onServiceClick() {
            if (layoutCallback != null) layoutCallback.onPlayFinished();
        }

    };

    CourseAudioFragment.PlayStateListener audioCallback = new CourseAudioFragment.PlayStateListener() {

        @Override
        public void onPlayed(String mId) {
            if (playStateListener != null)
                playStateListener.onPlayStateChanged(2, 1);
        }

        @Override
        public void onPaused(String mId) {
            if (playStateListener != null)
                playStateListener.onPlayStateChanged(2, 0);
        }
    };

    /**
     * The type, source and column are always stored, even when the block is hidden, because the
     * coupon-center click reads them.
     */
    public void updateCoupon(CouponPriceBean bean, CourseInfoBean courseBean, String source, String column) {
        this.buyInfo = courseBean;
        this.source = source;
        this.column = column;
        // The coupon block shows only when a price bean exists and enable() is false. The chosen
        // coupon ids are kept for the coupon-center intent.
        if (bean != null && !courseBean.enable()) {
            selectCouponId = bean.couponId;
            selectCouponActivityId = bean.couponActivityId;
            // 是否显示领券中心
            if (bean.showCouponCenter) {
                couponCenterEntry.setVisibility(View.VISIBLE);
                couponCenterLayout.setBackground(context.getDrawable(R.drawable.bg_pay_coupon_center));
            } else {
                couponCenterEntry.setVisibility(View.GONE);
                couponCenterLayout.setBackgroundColor(Color.parseColor("#FFD5B45C"));
            }
            // promotionMsgList 优惠小提示
            if (CollectionUtils2.isEmpty(bean.promotionMsgList)) {
                couponTipsLayout.setVisibility(View.GONE);
            } else {
                couponTipView.setDataSource(bean.promotionMsgList);
                couponTipView.startScroll();
                couponTipsLayout.setVisibility(View.VISIBLE);
            }
            // 优惠券说明
            if (TextUtils.isEmpty(bean.priceDesc)) {
                couponDescView.setVisibility(View.GONE);
            } else {
                couponDescView.setText(bean.priceDesc);
                couponDescView.setVisibility(View.VISIBLE);
            }
            // 原价&优惠后价格
            if (bean.originPrice == bean.finalPrice) {
                // When the prices are equal, only the final price shows. Otherwise, for example an
                // original 99 and a final 79, the view shows 79 next to the original price
                // formatted by pay_coupon_origin_price with strike-through.
                priceAfterCouponView.setText(String.valueOf(bean.finalPrice));
                originalPriceView.setVisibility(View.GONE);
            } else {
                priceAfterCouponView.setText(String.valueOf(bean.finalPrice));
                originalPriceView.setText(context.getResources().getString(R.string.pay_coupon_origin_price, String.valueOf(bean.originPrice)));
                originalPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPriceView.setVisibility(View.VISIBLE);
            }
            couponRootLayout.setVisibility(View.VISIBLE);
        } else {
            couponRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * attach must be called before build, or the layout's views, context and mode stay unset.
     * build returns the same instance each time.
     */
    public static class CourseTopLayoutBuilder {

        CourseTopLayout layout = new CourseTopLayout();

        public CourseTopLayoutBuilder() {

        }

        /**
         * Passes the decor view, so every view id is looked up across the whole window.
         */
        public CourseTopLayoutBuilder attach(Activity activity) {
            View view = activity.getWindow().getDecorView();
            layout.initView(activity, view);
            return this;
        }

        public CourseTopLayout build() {
            return layout;
        }
    }

    /**
     * Must run before any other method, because every view field and the layout params are set
     * only here.
     */
    private void initView(final Context context, View view) {
        this.context = context;
        this.rootView = view;

        // 计算layoutParams，默认adapte 16:9-==> height = width * 9 /16;
        int winWidth = DeviceUtil.getWindowWidth(view.getContext());
        // Gives a 16:9 height. For example, a width of 1080 gives (int)(0.5625 × 1080) = 607.
        int winHeight = (int) (0.5625f * winWidth);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.course_dtl_AppBarLayout);
        appBarDefaultParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarFullParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        playerFragLayout = (RelativeLayout) rootView.findViewById(R.id.player_frag_layout);
        // The player container gets its 16:9 size before switchToImage runs, since that method
        // reapplies videoLayoutParams.
        videoLayoutParams = new RelativeLayout.LayoutParams(winWidth, winHeight);
        videoLayoutParams.topMargin = 0;
        playerFragLayout.setLayoutParams(videoLayoutParams);
        // 音频界面比视频界面高度多出*进度条高度*
        audioLayoutParams = new RelativeLayout.LayoutParams(winWidth, winHeight + DisplayUtil.dip2px(VopenApplicationLike.context(), 18.0F));
        audioLayoutParams.topMargin = 0;

        // Used only by enterFullScreen so the player fills the app bar, which itself switches to
        // match-parent params.
        fullScreenLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fullScreenLayoutParams.topMargin = 0;
        // Sets the first mode to -1 and shows the image fragment. courseBean is still null at this
        // point.
        switchToImage();

        // 优惠券信息
        couponRootLayout = rootView.findViewById(R.id.pay_course_coupon_root_layout);
        couponTipsLayout = rootView.findViewById(R.id.pay_coupon_tips_layout);
        couponTipView = rootView.findViewById(R.id.coupon_tip_tv);
        // The tip icon is drawn at 10dp square with a 5dp gap before the scrolling text.
        Drawable drawable = context.getDrawable(R.drawable.icon_pay_coupon_tips);
        drawable.setBounds(0, 0, DeviceUtil.dpToPxApp(10), DeviceUtil.dpToPxApp(10));
        couponTipView.setLeftDrawable(drawable, DeviceUtil.dpToPxApp(5));
        couponTipView.setGravity(Gravity.CENTER_VERTICAL);
        priceAfterCouponView = rootView.findViewById(R.id.price_after_coupon_tv);
        originalPriceView = rootView.findViewById(R.id.pay_coupon_original_price_tv);
        couponDescView = rootView.findViewById(R.id.coupon_desc_tv);
        couponCenterEntry = rootView.findViewById(R.id.coupon_center_entry_tv);
        couponCenterLayout = rootView.findViewById(R.id.coupon_center_layout);
        couponCenterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users open the coupon screen with the product, the selected coupon ids
                // and the buy info. Everyone else is sent to login.
                if (LoginHelper.isLogin()) {
                    Intent intent = new Intent(CourseTopLayout.this.context, CouponActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("selectCouponId", selectCouponId);
                    intent.putExtra("selectCouponActivityId", selectCouponActivityId);
                    intent.putExtra("pageFrom", 1);
                    intent.putExtra("buy_info", buyInfo);
                    intent.putExtra("source", source);
                    intent.putExtra("column", column);
                    CourseTopLayout.this.context.startActivity(intent);
                } else {
                    LoginActivity.startActivity(CourseTopLayout.this.context);
                }

                // The entry event is reported on every click, whether or not the user is logged
                // in.
                ENTRYXBean entryx = new ENTRYXBean();
                entryx.tag = "领券中心入口";
                entryx._pt = "精品课详情页";
                entryx._pm = "价格模块";
                GalaxyReporter.reportEntryx(entryx);
            }
        });
    }
}
