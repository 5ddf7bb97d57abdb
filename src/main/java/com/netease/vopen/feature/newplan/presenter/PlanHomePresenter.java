/*
 * Feeds the plan home screen. The constructor builds a PlanListRequester around an anonymous
 * PlanHomeCallback that forwards menu, bought-plan and recommended-course results to a
 * PlanListCallback view. The three load methods just start requests on the requester, and results
 * arrive later through that callback.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanListRequester;
import com.netease.vopen.feature.newplan.beans.PlanBoughtBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuBean;
import com.netease.vopen.feature.newplan.beans.PlanRecCourseBean;
import com.netease.vopen.feature.newplan.callback.PlanListCallback;

import java.util.List;

public class PlanHomePresenter {

    private PlanListCallback view;

    private PlanListRequester model;

    public PlanHomePresenter(PlanListCallback view) {
        this.view = view;
        // The forwards test the constructor's view parameter, so they are skipped only when null
        // was passed in.
        model = new PlanListRequester(new PlanHomeCallback() {
            @Override
            public void onMenuLoaded(List<PlanMenuBean> list, String type) {
                if(view != null) {
                    view.onPlanMenuSuc(list, type);
                }
            }

            @Override
            public void onMenuError(int code, String errMsg) {
                if(view != null) {
                    view.onPlanMenuErr(code, errMsg);
                }
            }

            @Override
            public void onBoughtLoaded(List<PlanBoughtBean> list) {
                if(view != null) {
                    view.onBoughtPlansSuc(list);
                }
            }

            @Override
            public void onBoughtError(int code, String errMsg) {
                if(view != null) {
                    view.onBoughtPlansErr(code, errMsg);
                }
            }

            @Override
            public void onRecommendLoaded(List<PlanRecCourseBean> list) {
                if(view != null) {
                    view.onRecCoursesSuc(list);
                }
            }

            @Override
            public void onRecommendError(int code, String errMsg) {
                if(view != null) {
                    view.onRecCoursesErr(code, errMsg);
                }
            }
        });
    }

    public void loadBoughtPlans() {
        model.loadBoughtPlans();
    }

    public void loadRecommendCourses() {
        model.loadRecCourses();
    }

    /**
     * refId, pageNo and type go to the requester unchanged; pageNo is not checked here.
     */
    public void loadMenu(String refId, int pageNo, String type) {
        model.loadMenu(refId, pageNo, type);
    }

    /**
     * The requester reports through this contract; menu, bought and recommend results each have
     * one success and one error method.
     */
    public interface PlanHomeCallback {

        void onMenuLoaded(List<PlanMenuBean> list, String type);

        void onMenuError(int code, String errMsg);

        void onBoughtLoaded(List<PlanBoughtBean> list);

        void onBoughtError(int code, String errMsg);

        void onRecommendLoaded(List<PlanRecCourseBean> list);

        void onRecommendError(int code, String errMsg);
    }
}
