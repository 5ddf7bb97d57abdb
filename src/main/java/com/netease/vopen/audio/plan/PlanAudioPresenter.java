/*
 * Drives audio playback of one study plan: handleIntent reads the plan and content ids from the
 * launching intent and picks a source, either cached plan data from the database (loadLocalData)
 * or a network fetch (requestDetail). The fetch runs in two steps: PlanDetailRequester hands the
 * plan detail to PlanFetchCallback, which stores it in planDetail and requests the content list
 * with this presenter as listener. onDetailLoaded then parses the contents, saves the plan on a
 * SavePlanThread and gives it to the shared playlist manager. Both paths feed the plan timer
 * through toTimerContents, and handleNoData falls back to cached data or reports load state 1.
 */
package com.netease.vopen.audio.plan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.base.AudioPresenter;
import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioNotificationManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;

import java.util.Iterator;
import java.util.List;

/**
 * Presenter for single plan.Bussiness logic stays here.
 * Do NOT access any view widget inside this class.
 */
public class PlanAudioPresenter extends AudioPresenter {

    /**
     * Also used as the log tag by PlanFetchCallback and PlanPlayerCallback.
     */
    final static String TAG = PlanAudioPresenter.class.getSimpleName();

    /**
     * Plan id
     */
    private int planId;

    /**
     * Current playing content ID.
     */
    int contentId2;

    /**
     * Plan detail.
     */
    PlanDetailBean planDetail;

    /**
     * Content list most recently loaded, from the database or the network; loadLocalData filters
     * it in place.
     */
    private List<PlanContentBean> planContents;

    /**
     * A fresh requester is made on each requestDetail call, replacing the previous one.
     */
    private PlanDetailRequester planFetcher;

    /**
     * Listen callback from PlanPlayerFragment
     */
    private BasePlayerFragment.PlayerCallback playerCallback = new PlanPlayerCallback(this);

    public PlanAudioPresenter(Activity context, PlaybackManager playbackManager, AudioDetailView detailView) {
        super(context, playbackManager, detailView);
    }

    @Override
    public void handleIntent(Intent data) {
        if (data != null) {
            // extraId names the entry point and selects the branch below: indicator view or
            // notification, "RELOAD", or the default paths.
            extraId = data.getStringExtra("audio_from");
            // plan id
            planId = data.getIntExtra("audio_plan_id", 0);
            // content id
            contentId2 = data.getIntExtra("audio_content_id", 0);

            // The base fields are reused: contentId carries the plan id and mediaId the content
            // id, both as strings, e.g. plan 12 and content 305 give "12" and "305".
            contentId = String.valueOf(planId);
            mediaId = String.valueOf(contentId2);

            // The cached audio list is keyed by the plan id string, so it is loaded before any
            // cache check below.
            AudioPlaylistManager.getInstance().loadCachedAudios(contentId);

            //valid check.
            if (contentId2 < 0) {
                // Missing extras default to 0, which passes this check; only a negative content id
                // stops here.
                Logger.debug(TAG, "invalid: contentId is null");
                return;
            } else {
                Logger.debug("audio_flow", "load data: contentId = " + contentId2);

                com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean currentPlanContent = AudioService.getPlanManager().getCurrentPlan();
                IDetailBean currentDetail = AudioPlaylistManager.getInstance().getDetail();

                loaded = false;

                // && binds tighter than ||, so local data is used when the user is logged out, or
                // when the network is down and this content is cached.
                if (!VopenApp.isLoggedIn() || !NetUtils.isNetworkAvailable(activity) && AudioPlaylistManager.getInstance().isCached(contentId, contentId2)) {
                    loaded = true;
                }

                if (loaded) {
                    AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                    AudioPlaylistManager.getInstance().resetPlayMode();
                    Logger.debug("audio_flow", "AUDIO FROM LOCAL");
                    // load local content.
                    stopPlayback();
                    loadLocalData();
                } else if (!TextUtils.isEmpty(extraId) &&
                        (extraId.equals(AudioIndicatorView.class.getSimpleName()) || extraId.equals(AudioNotificationManager.class.getSimpleName()))) {
                    // Opened from the indicator view or the notification: the plan is refetched
                    // without stopping current playback, and timing restarts only if audio is
                    // already playing.
                    Logger.debug("audio_flow", "AUDIO FROM ENTRY");
                    retryFetch();
                    if(AudioService.isPlaying()) {
                        AudioService.getPlanManager().startTiming();
                    }
                } else if (!TextUtils.isEmpty(extraId) &&
                        extraId.equals("RELOAD")) {
                    /**
                     *  forrece refresh data if arguments give.
                     */
                    AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                    AudioPlaylistManager.getInstance().resetPlayMode();
                    Logger.debug("audio_flow", "AUDIO FROM DEFAULT");

                    // A RELOAD entry always stops playback and fetches fresh detail, even when
                    // this same plan is already loaded.
                    stopPlayback();
                    requestDetail();
                } else if (currentDetail != null && !TextUtils.isEmpty(currentDetail.getPlid())
                        && !TextUtils.isEmpty(contentId) && currentDetail.getPlid().equals(contentId)) {
                    // The playlist already holds this plan, as its plid matches the plan id. If
                    // the content is neither cached nor allowed by checkNetwork, a different
                    // content pauses and refetches when online or reports load state 1 when
                    // offline; the same content returns untouched.
                    if (!canPlayLocally(contentId, contentId2)) {
                        if (currentPlanContent != null && currentPlanContent.contentId != contentId2) {
                            AudioClient.sendPauseCommand();
                            if (NetUtils.isNetworkAvailable(activity)) {
                                retryFetch();
                            } else {
                                if (viewCallback != null) {
                                    viewCallback.onLoadResult(1);
                                }
                            }
                        }
                        return;
                    }
                    if (currentPlanContent != null && currentPlanContent.contentId == contentId2) {
                        Logger.debug("audio_flow", "SAME AUDIO");
                        // Same content: any lock status other than 1 reloads the detail from
                        // scratch, while status 1 keeps the current player and resumes or starts
                        // it.
                        if (currentPlanContent.getLockStatus() != 1) {
                            Logger.debug("audio_flow", "SAME PLID DIFFERENT MID, NOT EXIST IN CURRENT PLAYING QUEUE, UPDATE CURRENT DATA");
                            stopPlayback();
                            requestDetail();
                        } else {
                            retryFetch();
                            // Without playback info the player cannot be started here, so only
                            // timing starts and pendingPlayClick records that play was asked for.
                            if (playerManager.getPlayer().getPlaybackInfo() != null) {
                                if (AudioService.isPlaying()) {
                                    AudioService.getPlanManager().startTiming();
                                } else {
                                    playerManager.getPlayer().getPlaybackInfo().play();
                                }
                                pendingPlayClick = false;
                            } else {
                                AudioService.getPlanManager().startTiming();
                                pendingPlayClick = true;
                            }
                        }
                    } else {
                        // Same plan but another content: the queue is rebuilt from a fresh detail
                        // request.
                        AudioPlaylistManager.getInstance()
                                .setStopAfterTrack(false);
                        Logger.debug("audio_flow", "SAME PLID DIFFERENT MID, NOT EXIST IN CURRENT PLAYING QUEUE, UPDATE CURRENT DATA");
                        stopPlayback();
                        requestDetail();
                    }
                } else {
                    // Any other plan, or no current detail: the play mode is reset and this plan
                    // is fetched.
                    AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                    AudioPlaylistManager.getInstance().resetPlayMode();
                    Logger.debug("audio_flow", "AUDIO FROM DEFAULT");

                    stopPlayback();
                    requestDetail();
                }
            }
        }

    }

    @Override
    protected void loadLocalData() {
        Logger.debug(TAG, "FETCH LOCAL DATA");
        // the stored plan is the main version's bean; the older one is read from its json
        PlanDetailBean planDetailBeanLoc = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(
                DbUtils.getPlanDetail(activity, contentId)), PlanDetailBean.class);
        // A missing stored record survives the JSON round trip as null, since Gson writes "null"
        // and reads it back as null, and so ends in the state-2 branch below.
        if (planDetailBeanLoc != null) {
            planContents = planDetailBeanLoc.contentList;
            if (planContents != null && !planContents.isEmpty()) {
                // The timer gets the full list before any filtering, and its countdown starts from
                // the first content's remainDuration.
                AudioService.getPlanManager().setPlanList(toTimerContents(planContents));

                // first content
                PlanContentBean contentBean = planContents.get(0);
                AudioService.getPlanManager().setCountdown(contentBean.remainDuration);
                // Contents whose media is not cached for this plan are removed in place, while
                // contents with no mediaInfo stay; planContents is the bean's own contentList, so
                // the bean shrinks too.
                for (Iterator<PlanContentBean> it = planContents.iterator(); it.hasNext(); ) {
                    PlanContentBean planContent = it.next();
                    if (planContent.mediaInfo != null && !AudioPlaylistManager.getInstance().isCached(contentId, planContent.getPNumber())) {
                        it.remove();
                    }
                }
                // E.g. three contents with only the first cached leave one and go on; with none
                // cached the list is empty, so a toast is shown with load state 2.
                if(planDetailBeanLoc.getContentList().isEmpty()){
                    ToastUtils.showShortToastRes(R.string.plan_no_data);
                    viewCallback.onLoadResult(2);
                    return ;
                }
                AudioPlaylistManager.getInstance().setDetail(planDetailBeanLoc);
            }
        }
        // No stored detail or an empty list: load state 2, and no playback.
        if (planDetailBeanLoc == null || planDetailBeanLoc.contentList == null || planDetailBeanLoc.contentList.isEmpty()) {
            viewCallback.onLoadResult(2);
            return;
        }
        // Reached only with a non-empty stored list, which was set as the playlist detail above.
        viewCallback.onLoadResult(0);
        startPlayback();
    }

    @Override
    protected void requestDetail() {
        if (viewCallback != null) {
            viewCallback.resetPlayer();
        }
        // The detail returns to PlanFetchCallback, which then requests the content list.
        planFetcher = new PlanDetailRequester();
        planFetcher.loadDetail(planId, new PlanFetchCallback(this));
    }

    // 从后台获取内容，需要播放
    @Override
    protected void onDetailLoaded(NetResponse response) {
        // Relies on PlanFetchCallback having set planDetail before the contents request. A null or
        // empty list leaves the timer, cache and playlist unchanged.
        planContents = response.parseList(new PlanContentListType(this).getType());
        if (planContents != null && !planContents.isEmpty()) {
            AudioService.getPlanManager().setPlanList(toTimerContents(planContents));

            // first content
            PlanContentBean contentBean = planContents.get(0);
            AudioService.getPlanManager().setCountdown(contentBean.remainDuration);

            // 更新缓存
            planDetail.contentList = planContents;
            // Every fetched plan is tagged with mediaType 3 before it is saved.
            planDetail.mediaType = 3;
            saveLocally(planDetail);

            //update latest detail
            detail = planDetail;
            //check detail integrity
            if (detail == null || detail.getContentList().isEmpty()) {
                //no data error
                viewCallback.onLoadResult(2);
            } else {
                // Timing is enabled only once a fetched plan with contents is set as the playlist
                // detail; handleNoData turns it off again.
                AudioService.getPlanManager().setTimingEnabled(true);
                AudioPlaylistManager.getInstance().setDetail(detail);
            }
        }
    }

    private void saveLocally(PlanDetailBean planDetailBean) {
        // Each call starts a new thread for the database write, so the caller does not wait;
        // SavePlanThread writes the presenter's planDetail.
        SavePlanThread planThread = new SavePlanThread(this, planDetailBean);
        planThread.start();
    }

    @Override
    protected BasePlayerFragment.PlayerCallback createCallback() {
        return playerCallback;
    }

    @Override
    protected void handleNoData() {
        // Timing is disabled on every path. A pending retry only restores the earlier state;
        // otherwise cached content for this plan and content is played from the database, and with
        // no cache a toast is shown with load state 1 when a view callback exists.
        AudioService.getPlanManager().setTimingEnabled(false);
        if (retryPending) {
            retryPending = false;
            restoreState();
            return;
        }
        //if local data is ok, reset playlist and start playback.
        if (AudioPlaylistManager.getInstance().isCached(contentId, contentId2)) {
            AudioPlaylistManager.getInstance().setStopAfterTrack(false);
            AudioPlaylistManager.getInstance().resetPlayMode();
            Logger.debug("audio_flow", "AUDIO FROM LOCAL");
            // load local content.
            stopPlayback();
            loadLocalData();
        } else{
            // no cached data either
            if (viewCallback != null) {
                ToastUtils.showShortToast("未参加计划");
                viewCallback.onLoadResult(1);
            }
        }
    }

    public boolean canPlayLocally(String contentId, int contentId2) {
        // Returns true when this content is cached; otherwise the result of checkNetwork decides.
        return AudioPlaylistManager.getInstance().isCached(contentId, contentId2) ? true
                : checkNetwork();
    }


    /** The plan timer (the main version's PlanStudyTimer) keeps the main version's content beans. */
    private static List<com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean> toTimerContents(List<PlanContentBean> contents) {
        // Converts between the two bean classes with a Gson JSON round trip: fields are matched by
        // name, and fields the target class lacks are dropped.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(contents),
                new com.google.gson.reflect.TypeToken<List<com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean>>() {
                }.getType());
    }
}
