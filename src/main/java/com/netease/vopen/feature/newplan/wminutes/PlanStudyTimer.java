/*
 * Tracks how long the user studies the current plan content and reports it. One shared instance
 * runs a Handler loop every 10 seconds while timing. Each tick adds 10 seconds to
 * currentPlan.studyDuration, counts down the day's remaining time, checks the day's study state
 * every second tick and reports elapsed time every third tick. Reports send only the time gained
 * since the previous report, and a server reply marking the day finished is cached and passed to
 * the listener. setPlanList and setCurrentPlan keep currentPlan pointing into the current list.
 */
package com.netease.vopen.feature.newplan.wminutes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.bi.BiCollector;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanStateBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 学习计划时间统计
 */
public class PlanStudyTimer implements NetworkCallback {

    public static final String TAG = PlanStudyTimer.class.getSimpleName();

    private OnStudyFinishedListener listener;
    private PlanContentBean currentPlan;
    private List<PlanContentBean> planList;
    /**
     * Created lazily by getInstance and never cleared here.
     */
    private static PlanStudyTimer instance;
    private Handler handler;

    /**
     * Runs from 1 to 6 and then wraps to 0, driving the 20- and 30-second schedules.
     */
    private int tickCount = 0;
    /**
     * Seconds of recommended study left today; -1 until set, which already allows requestPlanState
     * to run.
     */
    private int countdown = -1;
    /**
     * studyDuration at the last report, used as the baseline for the next delta.
     */
    private int lastStudyDuration = 0;
    /**
     * True while a tick is scheduled; keeps startTiming from queuing a second loop.
     */
    private boolean timing = false;

    // 是否开启计时, 计时开启才会向服务端上报学习时间
    private boolean enabled = true;

    public static PlanStudyTimer getInstance() {
        if (instance == null) {
            instance = new PlanStudyTimer();
        }
        return instance;
    }

    public void setListener(OnStudyFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * 通过一天推荐内容总时长以及当前内容时长来计时，当倒计时结束时向服务端请求当天学习状态
     */
    public void setCountdown(int duration) {
        this.countdown = duration;
        // Zero or less means the day's time is already met, so the state check and the listener
        // fire at once.
        if (duration <= 0) {
            requestPlanState();
            if (listener != null) {
                listener.onStudyFinished();
            }
        }
    }

    public void tickCountdown() {
        countdown -= 10;
        // Fires for ticks that land in -20..0. Starting from 25, the values are 15, 5, -5, -15,
        // -25, so reports happen at -5 and -15 only.
        if (countdown <= 0 && countdown >= -20) {
            reportStudyTime();
            BiCollector.uploadAsync(VopenApplicationLike.context());
        }
    }

    public boolean isStudyFinished() {
        PlanStateBean stateBean = AppCache.getPlanStudyInfo();
        // True only for a cached state saved today with finished == 1.
        if (stateBean != null && TimeFormatUtil.isToday(stateBean.currentTime) && stateBean.finished == 1) {
            return true;
        }
        return false;
    }

    public void startTiming() {
        if (this.handler == null) {
            // Created once and reused. The no-argument Handler binds to the calling thread's
            // Looper, so the first startTiming must run on a Looper thread.
            this.handler = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    // Returning here skips the re-post below and ends the loop. Timing is cleared
                    // so that a later startTiming restarts it.
                    if (!isTimingEnabled()) {
                        timing = false;
                        return;
                    }

                    if (currentPlan != null) {
                        // Study time stops growing once it reaches 5 seconds past the content
                        // duration. With duration 60, a studyDuration of 60 becomes 70 and then
                        // stops; the tick counters also pause.
                        if (currentPlan.studyDuration < (currentPlan.duration + 5)) {
                            currentPlan.studyDuration += 10;
                            tickCount++;
                            tickCountdown();
                            // 每20秒请求一次接口检查今天学习状态
                            if (tickCount % 2 == 0) {
                                requestPlanState();
                            }

                            // 上报学习时长(每30秒上报一次)
                            if (tickCount % 3 == 0) {
                                reportStudyTime();
                            }

                            if (tickCount == 6) {//1分钟后重置计数器
                                tickCount = 0;
                            }
                        }
                    }
                    // Re-posted after each tick, so the loop keeps a 10-second period while timing
                    // is enabled.
                    sendEmptyMessageDelayed(0, 10000);
                }
            };
        }
        if (!timing) {
            // Clears any leftover message first, so a restart does not queue two ticks.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10000);
            timing = true;
        }
    }

    public void stopTiming() {
        boolean wasTiming = timing;
        timing = false;
        if (handler != null) {
            if (wasTiming && currentPlan != null) {
                // Adds 5 seconds on stop when a loop was running, under the same cap as a tick.
                if (currentPlan.studyDuration < (currentPlan.duration + 5)) {
                    currentPlan.studyDuration += 5;
                }
            }
            handler.removeMessages(0);
        }
        // Reports even when no loop was running, as long as timing is enabled.
        if (isTimingEnabled()) {
            reportStudyTime();
            BiCollector.uploadAsync(VopenApplicationLike.context());
        }
    }

    public void flushStudyRecord() {
        if (isTimingEnabled()) {
            reportStudyTime();
            BiCollector.uploadAsync(VopenApplicationLike.context());
        }
    }

    /**
     * 上报学习时长
     */
    private void reportStudyTime() {
        if (currentPlan == null) {
            return;
        }
        int duration = currentPlan.studyDuration - lastStudyDuration;
        // Deltas outside 1..70 seconds are dropped without moving the baseline. For example, a
        // baseline of 100 and a studyDuration of 130 report 30.
        if (duration <= 0 || duration > 70) {
            return;
        }
        // The baseline moves before sending, so content types other than 6 and 2 also use up the
        // delta without a report.
        lastStudyDuration = currentPlan.studyDuration;
        if (currentPlan.contentType == 6) {
            StatisticsApi.logCancelCollect(currentPlan.getPid(), currentPlan.getCId(), duration);
        } else if (currentPlan.contentType == 2) {
            StatisticsApi.logCollect(currentPlan.getPid(), currentPlan.getCId(), duration);
        }
    }

    /**
     * 更新内容列表，当前内容不在新列表中时按contentId切换到新列表中的对应内容
     */
    public void setPlanList(List<PlanContentBean> planList) {
        this.planList = planList;
        if (planList != null && !planList.isEmpty() && currentPlan != null) {
            try {
                // When the old object is not in the new list, switching by contentId keeps timing
                // on the matching bean of the reloaded list. Exceptions here are ignored.
                if (!this.planList.contains(currentPlan)) {
                    for (PlanContentBean bean : this.planList) {
                        if (bean.contentId == currentPlan.contentId) {
                            setCurrentPlan(bean);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 当前正在播放的课程内容
     */
    public void setCurrentPlan(PlanContentBean plan) {
        // Reports time owed to the previous content before switching. plan must not be null.
        reportStudyTime();
        this.currentPlan = plan;
        lastStudyDuration = plan.studyDuration;
    }

    public void setCurrentPlanByMediaId(String mediaId) {
        if (planList == null || planList.isEmpty()) {
            return;
        }

        reportStudyTime();

        String[] pids = MediaIdUtil.splitMediaId(mediaId);
        // Needs at least three parts, and the second is parsed as the contentId. If no bean
        // matches, currentPlan stays as it was.
        if (pids == null || pids.length <= 2) {
            return;
        }
        int contentId = Integer.valueOf(pids[1]);
        for (PlanContentBean bean : planList) {
            if (contentId == bean.contentId) {
                this.currentPlan = bean;
                lastStudyDuration = bean.studyDuration;
                break;
            }
        }
    }

    public List<PlanContentBean> getPlanList() {
        return planList;
    }

    public PlanContentBean getCurrentPlan() {
        return currentPlan;
    }

    /**
     * 本地没有当天的学习状态时向服务端请求
     */
    private boolean requestPlanState() {
        // Skipped while logged out or while today's countdown still has time left.
        if (!LoginHelper.isLogin() || countdown > 0) {
            return false;
        }
        NetworkManager.getInstance().cancelTask(this, 1);
        PlanStateBean stateBean = AppCache.getPlanStudyInfo();
        // Asks the server only when no state is cached for today, so one finished reply stops
        // further requests that day.
        if (stateBean == null || !TimeFormatUtil.isToday(stateBean.currentTime)) {
            NetworkManager.getInstance().startRequest(this, 1, null, ApiEndpoints.checkPlanStudyUrl);
            return true;
        }
        return false;
    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse response) {
        if (response.code == 200) {
            PlanStateBean stateBean = response.parseObject(PlanStateBean.class);
            if (stateBean != null && stateBean.finished == 1) {
                if (listener != null) {
                    listener.onStudyFinished();
                }
                // isShown is reset and currentTime stamped, so isStudyFinished and
                // requestPlanState treat this as today's state.
                stateBean.isShown = 0;
                stateBean.currentTime = System.currentTimeMillis();
                AppCache.savePlanStudyInfo(stateBean);
            }
        }
    }

    public void stopAudioIfPlanDeleted(int planId) {
        // Stops playback only when the deleted plan is the one currentPlan belongs to.
        if (currentPlan != null && currentPlan.planId == planId) {
            AudioManager.getInstance().stop();
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    @Override
    public void onPreExecute(int id) {
    }

    public boolean isTimingEnabled() {
        // Needs both login and the enabled flag; logging out ends the tick loop at its next
        // message.
        return LoginHelper.isLogin() && enabled;
    }

    public void setTimingEnabled(boolean enable) {
        this.enabled = enable;
    }

    public interface OnStudyFinishedListener {
        void onStudyFinished();
    }
}
