/*
 * Shows the daily study target bar: the promised minutes per day and a done or not-done status,
 * and hides itself when there is no progress bean. Instances come only from Builder.withView,
 * which binds the views and adds an attach listener; that listener registers with EventBus on
 * attach, and on detach it unregisters and cancels any pending load. updateProgress fills the bar
 * from a progress bean and then asks a PlanDetailPresenter for study detail. The success callback
 * stores that detail and sets autoPost, and each TimeAddEvent adds time to the stored detail,
 * reloading once the remaining duration reaches zero. The bar's visibility decides whether
 * callbacks and time events have any effect.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.TimeAddEvent;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallbackAdapter;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;
import com.netease.vopen.feature.newplan.ui.activity.PlanTodayDoneActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

import de.greenrobot.event.EventBus;

/**
 * 目标进度 viewholder
 * 包括 目标时间 view 和 完成状态 view
 */
public class PlanTimeBarVH extends PlanDataCallbackAdapter {

    private static final String TAG = "PlanTimeBarVH";
    
    private View timeBarLayout;
    public TextView targetTv;
    public TextView statusTv;

    /**
     * Presenter for the current study-detail request; replaced on every load.
     */
    private PlanDetailPresenter loader;

    /**
     * True only after a successful load whose remaining duration was positive; it lets addTime
     * reload once that remainder is used up, and an error clears it.
     */
    private boolean autoPost;
    /**
     * Last study detail from onStudyDtlSu; addTime changes its durations in place.
     */
    private StudyDtlBean data;

    /**
     * Last bean given to updateProgress, kept so that a repeat for the same plan and plid can be
     * skipped.
     */
    private PlanItemProgressBean progressBean;

    private OnTimeBarClickListener listener;

    /**
     * 必须通过 builder 来构建出实例
     */
    private PlanTimeBarVH() {
    }

    /**
     * The only way to get an instance, since the constructor is private; call withView before
     * build, or timeBarLayout stays null and isContainerVisible returns false.
     */
    public static class Builder {
        PlanTimeBarVH holder;
        
        public Builder() {
            holder = new PlanTimeBarVH();
        }

        public Builder withView(View rootView) {
            holder.bindViews(rootView);
            return this;
        }

        public PlanTimeBarVH build() {
            return holder;
        }
    }

    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Attach can fire many times for one view, so registration is guarded to avoid
            // registering twice.
            if(!EventBus.getDefault().isRegistered(PlanTimeBarVH.this)) {
                EventBus.getDefault().register(PlanTimeBarVH.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            EventBus.getDefault().unregister(PlanTimeBarVH.this);
            // Releasing the presenter on detach stops load results from arriving for a bar that is
            // off screen.
            cancelLoad();
        }
    };

    private void bindViews(View rootView) {
        timeBarLayout = rootView.findViewById(R.id.np_timebar_layout);
        timeBarLayout.addOnAttachStateChangeListener(attachListener);

        timeBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeBarClick(v);
                }
            }
        });

        targetTv = (TextView) rootView.findViewById(R.id.np_target_tv);
        statusTv = (TextView) rootView.findViewById(R.id.np_status_tv);

    }

    public View getTimeBarLayout() {
        return timeBarLayout;
    }

    public void updateProgress(PlanItemProgressBean bean) {
        UiLog.logInfo(TAG, "---updateUIbyPlanProgress---");
        // A repeat is skipped only when the stored bean has a non-empty plid equal to the new one
        // and the same planId; a null stored bean or an empty plid always goes through.
        if (progressBean != null && bean != null
                && progressBean.getPlanId() == bean.getPlanId()
                && !TextUtils.isEmpty(progressBean.getPlid())
                && progressBean.getPlid().equals(bean.getPlid())) {
            return;
        }
        // Stored before the null check, so a null bean also clears the stored one and the next
        // non-null bean is never skipped.
        this.progressBean = bean;

        if(bean == null){
            hideContainer();
            return;
        }
        showContainer();
        // 每日承诺完成多少分钟
        String today = String.valueOf(bean.getTodayStudyPromiseDuration() / 60);
        targetTv.setText(today);

        // 是否已完成
        if(bean.getTodayStudyDuration() > 0
                && bean.getTodayStudyDuration() > bean.getTodayStudyPromiseDuration()){
            // This flag is what startTodayDoneIfNeeded later reads.
            AppCache.setTodayPlanDone();

            statusTv.setText("已完成");
            statusTv.setTextColor(timeBarLayout.getResources().getColor(R.color.color_43b478));
        }else{
            statusTv.setText("未完成");
            statusTv.setTextColor(timeBarLayout.getResources().getColor(R.color.color_333333));
            AppCache.clearTodayPlanDone();
        }

        // 已学完
        if (bean.getFinished() == 1) {
            ToastUtil.showShortToast("本节课已学完");
        }
        // Each non-skipped, non-null update starts a fresh remote load.
        loadDataByRemote();
    }

    /**
     * Same text as updateProgress but leaves the status colour unchanged; it does nothing while
     * the bar is hidden.
     */
    private void refreshStudyData(StudyDtlBean bean){
        if(bean == null){
            return;
        }
        if (!isContainerVisible()) {
            return;
        }
        // 每日承诺完成多少分钟
        String today = String.valueOf(bean.getTodayStudyPromiseDuration() / 60);
        targetTv.setText(today);

        // 是否已完成
        if(bean.getTodayStudyDuration() > 0
                && bean.getTodayStudyDuration() > bean.getTodayStudyPromiseDuration()){
            AppCache.setTodayPlanDone();
            statusTv.setText("已完成");
        }else{
            statusTv.setText("未完成");
            AppCache.clearTodayPlanDone();
        }
    }

    /**
     * 接收到 TimeAddEvent 事件
     */
    public void onEventMainThread(TimeAddEvent event) {
        UiLog.logInfo(TAG, "---onEventMainThread---");
        // Only TYPE_TIME_ADD is handled, and its data must be an Integer or the cast throws.
        switch (event.type) {
            case TYPE_TIME_ADD:
                addTime(((Integer) event.data).intValue());
                break;
        }
    }

    /**
     * 累加学习时长
     */
    private void addTime(int time) {
        UiLog.logInfo(TAG, "addTime: " + time);
        if (isContainerVisible() && data != null) {
            data.setTodayStudyDuration(data.getTodayStudyDuration() + time);
            data.setTodayLeftDuration(data.getTodayLeftDuration() - time);

            UiLog.logInfo(TAG, "mData.getTodayStudyDuration(): " + data.getTodayStudyDuration());
            UiLog.logInfo(TAG, "mData.getTodayLeftDuration(): " + data.getTodayLeftDuration());

            UiLog.logInfo(TAG, "autoPost: " + autoPost);

            if (autoPost && data.getTodayLeftDuration() <= 0) {
                UiLog.logInfo(TAG, "before loadDataByRemote");
                loadDataByRemote();
            }
        }
    }

    /**
     * 获取进度数据
     */
    private void loadDataByRemote() {
        UiLog.logInfo(TAG, "---loadDataByRemote---");
        // A new presenter per call; the previous one is released first, and cancelLoad acts on the
        // latest one.
        cancelLoad();
        loader = new PlanDetailPresenter(this);
        loader.loadStudyDetail();
    }

    /**
     * 取消加载数据
     */
    public void cancelLoad() {
        // Releases the presenter but keeps the reference.
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * 加载study detail 成功
     */
    @Override
    public void onStudyDtlSu(StudyDtlBean bean) {
        UiLog.logInfo(TAG, "---onStudyDtlSu---");
        // Results that arrive while the bar is hidden are dropped, so data and autoPost keep their
        // old values.
        if (!isContainerVisible()) {
            return;
        }
        this.data = bean;
        // E.g. a remaining duration of 600 turns autoPost on, while 0 or a null bean turns it off.
        if (this.data != null && data.getTodayLeftDuration() > 0) {
            autoPost = true;
        } else {
            autoPost = false;
        }

        UiLog.logInfo(TAG, "autoPost: " + autoPost);
        UiLog.logInfo(TAG, "mData: " + data);

        refreshStudyData(data);
    }

    /**
     * 加载study detail 失败, 不再自动刷新
     */
    @Override
    public void onStudyDtlErr(int code, String errmsg) {
        UiLog.logInfo(TAG, "---onStudyDtlErr---");
        if (!isContainerVisible()) {
            return;
        }
        // Only stops the automatic reload; the displayed text stays as it was.
        autoPost = false;
        UiLog.logInfo(TAG, "autoPost: " + autoPost);
    }

    /**
     * 隐藏整个View
     */
    public void hideContainer() {
        UiLog.logInfo(TAG, "---setContainerGone---");
        if (timeBarLayout != null) {
            timeBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示整个View
     */
    public void showContainer() {
        UiLog.logInfo(TAG, "---setContainerVisible---");
        if (timeBarLayout != null) {
            timeBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 整个View是否可见
     */
    public boolean isContainerVisible() {
        UiLog.logInfo(TAG, "---isContainerVisible---");
        // This check gates refreshStudyData, addTime and both load callbacks.
        return (timeBarLayout != null && timeBarLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * 判断是否需要启动今日计划完成页
     */
    public static void startTodayDoneIfNeeded(Context context) {

        // The done page opens only when isTodayPlanDone is set and isTodayPlanDoneToday is not.
        boolean todayPlanDone = AppCache.isTodayPlanDone();
        boolean todayPlanDoneToday = AppCache.isTodayPlanDoneToday();

        if (todayPlanDone && !todayPlanDoneToday) {
            startTodayDoneActivity(context);
        }
    }

    /**
     * 启动计划完成页面
     */
    public static void startTodayDoneActivity(Context context) {
        PlanTodayDoneActivity.start(context);
    }

    public void setListener(OnTimeBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnTimeBarClickListener {
        void onTimeBarClick(View timeBarV);
    }

    /**
     * log 目标完成进度区
     */
    public static void logProgressZoneClick(String pt, String planId) {
        // Reports a click on the progress zone, with the plan id sent as the tag.
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = pt;
        bean._pm = "目标完成进度区";
        bean.tag = planId;
        GalaxyReporter.reportEntryx(bean);
    }

}
