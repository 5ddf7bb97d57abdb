/*
 * Hosts the audio detail screen for planned content. It combines a PlanAudioPresenter, a
 * PlanDownloader keyed by the intent's plan id, a lazily built catalog dialog, sharing and a
 * completion hint. onCreate builds the presenter from the launch intent and registers the
 * downloader and a network listener. onDestroy undoes both, flushes the study record through
 * AudioService.getPlanManager() and posts a PLAN_STUDY_EVENT. The static start method stops or
 * pauses current playback before it launches the screen. onMediaChanged shows the completion hint,
 * which hintHandler hides after five seconds unless onClose hides it first.
 */
package com.netease.vopen.audio.plan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.base.PlayerHost;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.audio.view.AudioPlayerView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.newplan.wminutes.PlanDownloader;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.ui.PlanContentDirDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlanAudioDetail extends PlayerHost {

    private PlanDownloader planPresenter;

    private TranslateAnimation showAnimation, hideAnimation;

    private int planId;

    private View completeHintView;

    private VopenApp.NetworkChangeListener networkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter receives the launch intent, and through it the media to load.
        presenter = new PlanAudioPresenter(this, playerState, this);
        presenter.bindFragment(playerFragment);
        presenter.handleIntent(getIntent());

        // -1 when the extra is missing; it is passed on to PlanDownloader unchanged.
        planId = getIntent().getIntExtra("audio_plan_id", -1);

        planPresenter = new PlanDownloader(this, planId);
        // Paired with unregister in onDestroy.
        planPresenter.register();

        networkListener = createNetworkListener();
        // Removed again in onDestroy; onNetworkChanged does nothing.
        mApp.addListener(networkListener);
    }

    public VopenApp.NetworkChangeListener createNetworkListener() {
        return new VopenApp.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {

            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.plan_audio_detail_layout;
    }

    @Override
    protected void initPlayerFragment() {
        super.initPlayerFragment();

        // The layout's fragment must be a PlanAudioPlayerFragment, since onShare casts
        // playerFragment to that type.
        playerFragment = (PlanAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audio_player_fragment);
        playerFragment.resetPlayer();

        playerFragment.setOnSizeChangedListener(new AudioPlayerView.OnSizeChangedListener() {
            @Override
            public void onHeaderHeightChanged(int headerHeight) {

            }

            @Override
            public void onControlHeightChanged(int controlHeight) {

            }
        });

        completeHintView = findViewById(R.id.plan_content_complete_hint);

        // The show animation slides down from one own-height above into place, and the hide
        // animation reverses it; each lasts 300 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        hideAnimation.setDuration(300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        planPresenter.unregister();
        mApp.removeListener(networkListener);
        // The study record is flushed before the event is posted, so listeners see the saved
        // progress.
        AudioService.getPlanManager().flushStudyRecord();

        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT, null));

    }

    @Override
    public void download(IMediaBean bean) {
        Analytics.logEvent(this, "pad_download", null);
        // This plan's stored download items (plan id as a string) and the current plan list are
        // handed to the downloader before the item is queued.
        List<DownloadDatabase.DownloadInfo> downloadRecords = new ArrayList<DownloadDatabase.DownloadInfo>(DbUtils.getDownloadItems(this, String.valueOf(planId)));
        planPresenter.updateData(AudioService.getPlanManager().getPlanList(), downloadRecords);
        // the downloader takes the main version's content bean, read from this one's json
        planPresenter.addDownload(GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(bean), PlanContentBean.class));
    }

    public PlanDownloader getPlanPresenter() {
        return planPresenter;
    }

    @Override
    protected BottomSheetDialog createCatalogDialog() {
        // Built only once and then reused. The highlight is set here and updated later by
        // onMediaChanged.
        if (catalogDialog == null) {
            catalogDialog = new PlanContentDirDialog(this, new PlanContentDirDialog.PlanContentProvider() {
                @Override
                public List<PlanContentBean> getPlanContentBeans() {
                    return AudioService.getPlanManager().getPlanList();
                }

                @Override
                public void onSelected(PlanContentBean item) {
                    IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
                    // Picking a different content id pauses the current media, plays the chosen id
                    // and clears stop-after-current. Picking the current item, or picking with
                    // nothing loaded, does nothing.
                    if (bean != null && bean.getContentId() != item.contentId) {
                        // 正在播放, 停止
                        AudioClient.sendPauseCommand();
                        playerState.getPlayer().getPlaybackInfo().play(String.valueOf(item.contentId));
                        AudioPlayerManager.getInstance().setStopAfterCurrent(false);
                    }
                }

                @Override
                public int getCurrentPosition() {
                    return AudioPlayerManager.getInstance().getPlayOrder();
                }

                @Override
                public String getKeyPlanId() {
                    return String.valueOf(PlanAudioDetail.this.planId);
                }

            });
            IMediaBean bean = presenter.getCurrentMedia();
            if (bean != null) {
                ((PlanContentDirDialog) catalogDialog).highlightPosition(bean.getPNumber());
            }
            // On every show: if the detail lists more content than it can play, one of two toasts
            // appears, chosen by network state.
            catalogDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 提示错误
                    IDetailBean detail = AudioPlayerManager.getInstance().getDetail();
                    if (detail != null && detail.getContentCount() > detail.getPlayCount()) {
                        if (NetUtils.isNetworkConnected(VopenApp.appContext)) {
                            ToastUtil.show(R.string.plan_dir_locked);
                        } else {
                            ToastUtil.show(R.string.plan_dir_net_error);
                        }
                    }
                }
            });
        }
        return catalogDialog;
    }

    public static void start(Context context, int planId, int contentId, String from) {

        // Current media whose getLocalFrom() is 3 is fully stopped and cleared; any other media is
        // only paused. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity launch the
        // screen.
        IMediaBean media = AudioPlayerManager.getInstance().getCurrentMedia();
        if (media != null) {
            if (media.getLocalFrom() == 3) {
                AudioService.stopPlanPlayback();
            } else {
                AudioClient.sendPauseCommand();
            }
        }

        Intent intent = new Intent(context, PlanAudioDetail.class);
        intent.putExtra("audio_plan_id", planId);
        intent.putExtra("audio_content_id", contentId);
        intent.putExtra("audio_from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onShare(View view) {
        ((PlanAudioPlayerFragment) playerFragment).shareProgress();

        IMediaBean bean = getCurrentMedia();
        if (bean != null) {
            share(bean);
        } else {
            ToastUtil.show("操作失败");
        }
    }

    @Override
    public void share(IMediaBean detail) {
        if (detail != null) {
            // A new ShareHelper is made on each call; the click is logged even when detail is
            // null.
            ShareHelper shareManager = new ShareHelper(this, getSupportFragmentManager(), ShareScene.PLAN_AUDIO);
            shareManager.share(detail.getShareBean());
        }
        Analytics.logEvent(this, "pad_share_click", null);
    }

    @Override
    protected void onBack() {
        // While audio is playing, the back action is consumed here and the screen stays open.
        if (!AudioService.isPlaying()) {
            super.onBack();
        }
    }

    @Override
    public void onMediaChanged(IMediaBean bean) {
        super.onMediaChanged(bean);
        // Only media whose getLocalFrom() is 3 gets the catalog highlight and the hint. The cast
        // below requires such media to be a PlanContentBean.
        if (bean.getLocalFrom() == 3) {
            if (catalogDialog != null) {
                ((PlanContentDirDialog) catalogDialog).highlightPosition(bean.getPNumber());
            }
            if (NetUtils.isNetworkConnected(VopenApp.appContext)
                    && AudioService.getPlanManager().isTimingEnabled()) {
                com.netease.vopen.wminutes.beans.PlanContentBean content = (com.netease.vopen.wminutes.beans.PlanContentBean) bean;
                // The hint appears once study time is within 5 of the duration. For example, with
                // a duration of 300, a studyDuration of 295 shows it and 294 hides it. Removing
                // message 0 first restarts the 5000 ms auto-hide countdown.
                if (content != null && content.studyDuration >= content.duration - 5) {
                    completeHintView.startAnimation(showAnimation);
                    completeHintView.setVisibility(View.VISIBLE);
                    hintHandler.removeMessages(0);
                    hintHandler.sendEmptyMessageDelayed(0, 5000);
                } else {
                    hintHandler.removeMessages(0);
                    completeHintView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Any message dispatched here hides the hint with the slide-up animation; only message 0 is
     * ever sent.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            completeHintView.startAnimation(hideAnimation);
            completeHintView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to ShareManager's handler when one is set; otherwise they are
        // dropped here.
        if (ShareManager.activityResultHandler != null) {
            ShareManager.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClose(View view) {
        // The pending auto-hide is cancelled so the hide does not run a second time.
        hintHandler.removeMessages(0);
        completeHintView.startAnimation(hideAnimation);
        completeHintView.setVisibility(View.GONE);
    }
}
