/*
 * Connects a PlanStateView, and optionally a RecMenuCallback, to a PlanStateRequester that it
 * creates and owns. The requester reports results through an anonymous PlanStateCallback. That
 * callback forwards states and errors to the view and recommended-menu results to the menu
 * callback, reading each target field when the result arrives. Callers request data with
 * requestPlanState or requestRecMenu and call release when done; after release both request
 * methods do nothing and late results are dropped.
 */
package com.netease.vopen.feature.newplan.entrance.data;

import com.netease.vopen.feature.newplan.beans.PlanEntranceStateBean;
import com.netease.vopen.feature.newplan.beans.TopCourseListBean;
import com.netease.vopen.feature.newplan.entrance.callback.PlanStateView;
import com.netease.vopen.feature.newplan.entrance.callback.RecMenuCallback;
import com.netease.vopen.feature.signtask.SignTaskManager;

import java.util.List;

/**
 * 计划状态Presenter
 */
public class PlanStatePresenter {

    private PlanStateView view;
    private RecMenuCallback recMenuView;
    private PlanStateRequester requester;

    public PlanStatePresenter(PlanStateView view) {
        // Without a menu callback, recommended-menu results are discarded.
        this(view, null);
    }

    public PlanStatePresenter(PlanStateView view, RecMenuCallback recMenuView) {
        this.view = view;
        this.recMenuView = recMenuView;
        requester = new PlanStateRequester(new PlanStateCallback() {
            @Override
            public void onStateLoaded(PlanEntranceStateBean stateBean) {
                if (PlanStatePresenter.this.view != null) {
                    PlanStatePresenter.this.view.showState(stateBean);
                }

                // Runs after the view is updated, even when no view is attached. The requester
                // also delivers cached states here, so a cached state with todayPlanStatus 6
                // triggers the same SignTaskManager check with argument 5.
                if (stateBean != null && stateBean.todayPlanStatus == 6) {
                    SignTaskManager.getInstance().checkSignTask(5);
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                if (PlanStatePresenter.this.view != null) {
                    PlanStatePresenter.this.view.showError(code, msg);
                }
            }

            @Override
            public void onRecMenuLoaded(List<TopCourseListBean> data) {
                if (PlanStatePresenter.this.recMenuView != null) {
                    PlanStatePresenter.this.recMenuView.onPlanStateRecMenuSuc(data);
                }
            }

            @Override
            public void onRecMenuError(int code, String msg) {
                if (PlanStatePresenter.this.recMenuView != null) {
                    PlanStatePresenter.this.recMenuView.onPanStateRecMenuErr(code, msg);
                }
            }
        });
    }

    public void requestPlanState(int type) {
        if (requester != null) {
            requester.requestPlanState(type);
        }
    }

    @Deprecated
    public void requestRecMenu() {
        if (requester != null) {
            requester.requestRecMenu();
        }
    }

    /**
     * Both targets are cleared before the requester is released, so a result arriving afterwards
     * finds null targets and is ignored. Nulling the requester makes later request calls skip.
     */
    public void release() {
        view = null;
        recMenuView = null;
        if (requester != null) {
            requester.release();
            requester = null;
        }
    }

    /**
     * Results channel from PlanStateRequester; for each response the requester calls at most one
     * of these methods.
     */
    public interface PlanStateCallback {

        /**
         * 计划状态加载成功
         */
        void onStateLoaded(PlanEntranceStateBean stateBean);

        /**
         * 计划状态加载失败
         */
        void onStateError(int code, String msg);

        /**
         * 推荐学习计划加载成功
         */
        @Deprecated
        void onRecMenuLoaded(List<TopCourseListBean> data);

        /**
         * 推荐学习计划加载失败
         */
        @Deprecated
        void onRecMenuError(int code, String msg);

    }
}
