/*
 * Shows whether today's study plan is done in a small status bar and keeps that state current.
 * updateByPlanProgress sets the bar from a plan's progress, then loads study details through a
 * PlanDetailPresenter; its callback stores the details and re-evaluates the status. While the
 * container is attached, time-add events arrive on the main thread. These update the stored
 * details locally and trigger one more remote load when today's remaining time reaches zero. Each
 * status change also sets or clears the today-done flag in AppCache.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.TimeAddEvent;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallbackAdapter;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 状态栏
 */

public class PlanStatusBarVH extends PlanDataCallbackAdapter {

    private static final String TAG = "PlanStatusBarVH";

    public LinearLayout container;
    public TextView statusTv;

    // OnClickListeners
    private OnStatusClickListener clickListener;

    /**
     * Last progress applied; used to skip a repeat call for the same plan and plid.
     */
    private PlanItemProgressBean planProgress;
    // data loader
    private PlanDetailPresenter planDataLoader;
    /**
     * Latest study details from the server, adjusted locally by added time until the next load
     * replaces them.
     */
    private StudyDtlBean studyDtl;
    /**
     * True only when the last loaded details still had time left today. A remote reload therefore
     * fires once that time is used up, and not again after the reload reports nothing left.
     */
    private boolean autoPost;

    private View rootView;

    public static class Builder {
        PlanStatusBarVH instance;

        public Builder() {
            instance = new PlanStatusBarVH();
        }

        public PlanStatusBarVH.Builder setView(View view) {
            instance.bindView(view);
            return this;
        }

        public PlanStatusBarVH build() {
            return instance;
        }
    }

    private void bindView(View view) {
        rootView = view;
        container = rootView.findViewById(R.id.np_plan_status_layout);
        // The attach listener goes on the container, so EventBus registration follows the
        // container's attachment, not the root's.
        container.addOnAttachStateChangeListener(attachStateListener);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onStatusClick(v);
                }
            }
        });
        statusTv = rootView.findViewById(R.id.np_status_tv);
    }

    /**
     * Registers on attach only if not already registered, so repeated attaches do not register
     * twice. Detaching unregisters and releases the current load.
     */
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // register the eventBus
            if (!EventBus.getDefault().isRegistered(PlanStatusBarVH.this)) {
                EventBus.getDefault().register(PlanStatusBarVH.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // unregister the eventBus
            EventBus.getDefault().unregister(PlanStatusBarVH.this);
            cancelLoad();
        }
    };

    private PlanStatusBarVH() {

    }

    /**
     * Releases only the presenter from the most recent load, since each load replaces the
     * reference.
     */
    public void cancelLoad() {
        if (planDataLoader != null) {
            planDataLoader.release();
        }
    }

    /**
     * EventBus delivers this on the main thread. For TYPE_TIME_ADD the event data must be an
     * Integer, because it is cast and unboxed.
     */
    public void onEventMainThread(TimeAddEvent event) {
        UiLog.logInfo(TAG, "---onEventMainThread---");
        switch (event.type) {
            case TYPE_TIME_ADD:
                // 添加时长
                addStudyTime((Integer) event.data);
                break;
        }
    }

    /**
     * Results that arrive while the container is hidden are dropped, leaving studyDtl and autoPost
     * unchanged.
     */
    PlanDataCallbackAdapter studyDtlCallback = new PlanDataCallbackAdapter() {
        @Override
        public void onStudyDtlSu(StudyDtlBean result) {
            UiLog.logInfo(TAG, "---onStudyDtlSu---");
            if (!isContainerVisible()) {
                return;
            }
            PlanStatusBarVH.this.studyDtl = result;
            if (PlanStatusBarVH.this.studyDtl != null && PlanStatusBarVH.this.studyDtl.getTodayLeftDuration() > 0) {
                PlanStatusBarVH.this.autoPost = true;
            } else {
                PlanStatusBarVH.this.autoPost = false;
            }
            UiLog.logInfo(TAG, "autoPost: " + PlanStatusBarVH.this.autoPost);
            UiLog.logInfo(TAG, "mData: " + (PlanStatusBarVH.this.studyDtl));
            updateStatusText(PlanStatusBarVH.this.studyDtl);
        }

        @Override
        public void onStudyDtlErr(int code, String msg) {
            UiLog.logInfo(TAG, "---onStudyDtlErr---");
            if (!isContainerVisible()) {
                return;
            }
            PlanStatusBarVH.this.autoPost = false;
            UiLog.logInfo(TAG, "autoPost: " + PlanStatusBarVH.this.autoPost);
        }
    };

    private void loadDataByRemote() {
        UiLog.logInfo(TAG, "---loadDataByRemote---");
        this.planDataLoader = new PlanDetailPresenter(this.studyDtlCallback);
        this.planDataLoader.loadStudyDetail();
    }

    /**
     * Ignored while the bar is hidden or before the first details arrive. With 120 left and 150
     * added, today's remaining time becomes -30; if autoPost is set, a fresh load then fetches the
     * server's figures.
     */
    private void addStudyTime(int addTime) {
        UiLog.logInfo(TAG, "addTime: " + addTime);
        if (!isContainerVisible()) {
            return;
        }
        if (this.studyDtl != null) {
            this.studyDtl.setTodayStudyDuration(this.studyDtl.getTodayStudyDuration() + addTime);
            this.studyDtl.setTodayLeftDuration(this.studyDtl.getTodayLeftDuration() - addTime);
            UiLog.logInfo(TAG, "mData.getTodayStudyDuration(): " + this.studyDtl.getTodayStudyDuration());
            UiLog.logInfo(TAG, "mData.getTodayLeftDuration(): " + this.studyDtl.getTodayLeftDuration());
            UiLog.logInfo(TAG, "autoPost: " + this.autoPost);
            if (this.autoPost && this.studyDtl.getTodayLeftDuration() <= 0) {
                UiLog.logInfo(TAG, "before loadDataByRemote");
                loadDataByRemote();
            }
        }
    }

    /**
     * 根据planProgress更新UI
     */
    public void updateByPlanProgress(PlanItemProgressBean newProgress) {
        UiLog.logInfo(TAG, "---updateUIbyPlanProgress---");
        // A repeat call for the same planId and the same non-empty plid returns early, so no
        // reload happens. A null or changed progress goes on.
        if (planProgress != null && newProgress != null && planProgress.getPlanId() == newProgress.getPlanId()
                && !TextUtils.isEmpty(planProgress.getPlid())
                && planProgress.getPlid().equals(newProgress.getPlid())) {
            return;
        }
        planProgress = newProgress;
        if (planProgress == null) {
            // 隐藏容器
            hideContainer();
            return;
        }

        showContainer();
        // Done needs a positive duration strictly above the promised one: with a promise of 600, a
        // duration of 600 shows 未完成 and 601 shows 已完成.
        if (newProgress.getTodayStudyDuration() > 0 && newProgress.getTodayStudyDuration() > newProgress.getTodayStudyPromiseDuration()) {
            statusTv.setText("已完成");
            AppCache.setTodayPlanDone();
        } else {
            statusTv.setText("未完成");
            AppCache.clearTodayPlanDone();
        }

        if (newProgress.getFinished() == 1) {
            // 本节课已学完，弹Toast提示
            ToastUtil.showShortToast("本节课已学完");
        }
        // The remote details then overwrite this status through studyDtlCallback.
        loadDataByRemote();
    }

    private void updateStatusText(StudyDtlBean data) {
        if (data == null) {
            return;
        }
        if (!isContainerVisible()) {
            return;
        }
        // Same completion rule as updateByPlanProgress, applied to the loaded details.
        if (data.getTodayStudyDuration() > 0 && data.getTodayStudyDuration() > data.getTodayStudyPromiseDuration()) {
            statusTv.setText("已完成");
            AppCache.setTodayPlanDone();
        } else {
            statusTv.setText("未完成");
            AppCache.clearTodayPlanDone();
        }
    }

    public void hideContainer() {
        UiLog.logInfo(TAG, "---setContainerGone---");
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void showContainer() {
        UiLog.logInfo(TAG, "---setContainerVisible---");
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks only the container's own visibility flag, not whether its parents are shown or
     * attached.
     */
    public boolean isContainerVisible() {
        UiLog.logInfo(TAG, "---isContainerVisible---");
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void setClickListener(OnStatusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnStatusClickListener {
        void onStatusClick(View view);
    }
}
