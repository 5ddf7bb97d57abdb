/*
 * Tracks study time on the current plan content, reports each new gain to stats, and learns from
 * the server whether today's plan is finished. A StudyTimerHandler calls back every 10 seconds to
 * add time and tick the countdown, and every few ticks to check plan state and report. Switching
 * content reports the old content first. Today's finished state is cached in CacheStore, which
 * both stops further state requests and drives the completion page.
 */
package com.netease.vopen.wminutes;

import android.os.Bundle;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.bi.BiCollector;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanStateBean;
import com.netease.vopen.wminutes.ui.complete.PlanCompletedActivity;

import java.util.List;

public class PlanManager implements NetworkCallback {
    public static final String TAG = PlanManager.class.getSimpleName();

    private static PlanManager instance;

    // 已上报的学习进度
    private int lastReportedDuration = 0;

    // 倒计时总计时器
    private int countdown = -1;
    private boolean enabled = true;

    private List<PlanContentBean> contentList;
    PlanContentBean currentContent;

    /**
     * Counts 10-second ticks; the handler resets it to 0 after 6, so its every-second-tick and
     * every-third-tick checks repeat each minute.
     */
    int tickCount = 0;

    private PlanCallback callback;

    private StudyTimerHandler timerHandler;
    private boolean timerRunning = false;

    public static PlanManager getInstance() {
        if (instance == null) {
            instance = new PlanManager();
        }
        return instance;
    }

    public interface PlanCallback {
        void onPlanChanged();
    }

    public void setCallback(PlanCallback callback) {
        this.callback = callback;
    }

    /**
     * Zero or less means no wait: plan state is requested and the callback told now. A positive
     * value holds off requestPlanState until tickCountdown brings it to zero.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
        if (this.countdown <= 0) {
            requestPlanState();
            if (callback != null) {
                callback.onPlanChanged();
            }
        }
    }

    /**
     * Each tick takes 10 off. Reports fire only while the result is between -20 and 0, so on at
     * most three ticks: from 30 the values 20, 10, 0, -10, -20 report on the last three; from the
     * initial -1 only -11 reports.
     */
    public void tickCountdown() {
        countdown -= 10;
        if (countdown <= 0 && countdown >= -20) {
            reportStudyProgress();
            BiCollector.uploadAsync(VopenApp.getInstance());
        }
    }

    /**
     * 判断计划是否已经完成
     */
    public boolean isPlanCompletedToday() {
        PlanStateBean info = CacheStore.getPlanStudyInfo();
        return info != null && TimeFormatUtil.isToday(info.currentTime) && info.finished == 1;
    }

    /**
     * A call while running does nothing; queued ticks are cleared before the first is posted 10
     * seconds out.
     */
    public void startTimer() {
        if (timerHandler == null) {
            timerHandler = new StudyTimerHandler(this);
        }
        if (!timerRunning) {
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessageDelayed(0, 1000 * 10);
            timerRunning = true;
        }
    }

    public void stopTimer() {
        timerRunning = false;
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler = null;
            tickCount = 0;
        }
    }

    /**
     * Keeps the handler and tickCount. If a tick chain was running, adds 5, half a tick, to
     * content still under duration + 5; e.g. duration 100 and studyDuration 97 becomes 102. Then
     * flushes progress when the timer is enabled.
     */
    public void pauseTimer() {
        boolean wasRunning = timerRunning;
        timerRunning = false;
        if (timerHandler != null) {
            if (wasRunning && currentContent != null && currentContent.studyDuration < currentContent.duration + 5) {
                currentContent.studyDuration += 5;
            }
            timerHandler.removeMessages(0);
        }
        if (isTimerEnabled()) {
            reportStudyProgress();
            BiCollector.uploadAsync(VopenApp.getInstance());
        }
    }

    public void syncStudyProgress() {
        if (isTimerEnabled()) {
            reportStudyProgress();
            BiCollector.uploadAsync(VopenApp.getInstance());
        }
    }

    public void setContentList(List<PlanContentBean> list) {
        contentList = list;
        // If the new list lacks the current object by equals, its entry with the same contentId
        // becomes current via setCurrentContent; a null or empty list or no id match changes
        // nothing, and exceptions are swallowed.
        try {
            if (contentList != null && !contentList.isEmpty()) {
                if (currentContent != null && !contentList.contains(currentContent)) {
                    int id = currentContent.contentId;
                    for (PlanContentBean p : contentList) {
                        if (p.contentId == id) {
                            setCurrentContent(p);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setCurrentContent(PlanContentBean content) {
        // Reports the old content's pending time first, then sets the baseline to the new
        // content's studyDuration so time it already carries is never reported. content must not
        // be null.
        reportStudyProgress();
        currentContent = content;
        lastReportedDuration = currentContent.studyDuration;
    }

    public void selectContent(int position) {
        if (contentList != null && !contentList.isEmpty() && position < contentList.size()) {
            reportStudyProgress();
            currentContent = contentList.get(position);
            lastReportedDuration = currentContent.studyDuration;
        }
    }

    public List<PlanContentBean> getContentList() {
        return contentList;
    }

    public PlanContentBean getCurrentContent() {
        return currentContent;
    }

    /**
     * 尝试展示计划完成页面
     */
    public boolean tryShowCompletion() {
        // 启动检查是否有完成提示
        if (VopenApp.isLoggedIn()) {
            // Returns true when today's cached state has isShown 0, even if showCompletedPlan did
            // not open the page; a cached state from another day is deleted. Not logged in or
            // nothing cached gives false.
            PlanStateBean info = CacheStore.getPlanStudyInfo();
            if (info != null) {
                // 如果计划时间是当天，则判断是否需要显示
                if (TimeFormatUtil.isToday(info.currentTime)) {
                    if (info.isShown == 0) {
                        showCompletedPlan(info);
                        return true;
                    }
                } else {
                    CacheStore.savePlanStudyInfo(null);
                }
            }
        }
        return false;
    }

    /**
     * 请求计划状态
     */
    final boolean requestPlanState() {
        // Sends request 1 only when logged in, the countdown is over and no state from today is
        // cached, cancelling an earlier request 1 first. Returns whether it sent one.
        if (VopenApp.isLoggedIn() && countdown <= 0) {
            // 避免多次重复请求
            NetworkManager.getInstance().cancelRequest(this, 1);
            PlanStateBean info = CacheStore.getPlanStudyInfo();
            // 本地有今日学习信息则无需再请求
            if (info == null || !TimeFormatUtil.isToday(info.currentTime)) {
                NetworkManager.getInstance().request(this, 1, null, ApiUrls.PLAN_STATE_URL);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int requestType, Bundle paramBundle, NetResponse result) {
        // Only a finished plan is cached, stamped now so isToday holds and with isShown 0 so
        // tryShowCompletion shows it. An unfinished reply caches nothing, so the later 20-second
        // checks ask again.
        if (result.code == 200) {
            PlanStateBean info = result.parseData(PlanStateBean.class);
            if (info != null) {
                if (info.finished == 1) {
                    if (callback != null) {
                        callback.onPlanChanged();
                    }
                    info.isShown = 0;
                    info.currentTime = System.currentTimeMillis();
                    CacheStore.savePlanStudyInfo(info);
                }
            }
        }
    }

    /**
     * 打开计划完成页面
     */
    private void showCompletedPlan(PlanStateBean info) {
        // isShown becomes 1 only when the page was started; without the flag the state is saved
        // unchanged and a later tryShowCompletion tries again.
        if (VopenApp.getInstance3().isFlagSet()) {
            PlanCompletedActivity.start(VopenApp.getInstance().getApplicationContext(), info);
            info.isShown = 1;
        }
        CacheStore.savePlanStudyInfo(info);
    }

    @Override
    public void onCancelled(int id) {

    }

    public void stopAudioIfPlaying(int planId) {
        if (currentContent != null && currentContent.planId == planId) {
            AudioService.stopPlanPlayback();
        }
    }

    public boolean isTimerEnabled() {
        return VopenApp.isLoggedIn() && enabled;
    }

    public void setTimerEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final void reportStudyProgress() {
        // Reports the time gained since the baseline, by content type: 6 as topic audio, 2 as
        // topic play, any other type only moves the baseline. E.g. baseline 40 and studyDuration
        // 70 reports 30 and sets the baseline to 70; every third handler tick the gap is 30. A gap
        // over 70 is not reported and leaves the baseline, so it keeps growing until the content
        // changes.
        if (currentContent != null) {
            int duration = currentContent.studyDuration - lastReportedDuration;
            if (duration > 0 && duration <= 70) {
                lastReportedDuration = currentContent.studyDuration;
                if (currentContent.contentType == 6) {
                    StatsReporter.reportTopicAudio(currentContent.getPid(), currentContent.getCId(), duration);
                } else if (currentContent.contentType == 2) {
                    StatsReporter.reportTopicPlay(currentContent.getPid(), currentContent.getCId(), duration);
                }
            }
        }
    }
}
