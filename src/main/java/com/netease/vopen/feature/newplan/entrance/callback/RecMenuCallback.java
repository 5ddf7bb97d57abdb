package com.netease.vopen.feature.newplan.entrance.callback;

import com.netease.vopen.feature.newplan.beans.TopCourseListBean;

import java.util.List;

/**
 * Presenter推荐学习计划回调
 */
@Deprecated
public interface RecMenuCallback {

    /**
     * 推荐学习计划加载失败
     */
    @Deprecated
    void onPanStateRecMenuErr(int code, String msg);

    /**
     * 推荐学习计划加载成功
     */
    @Deprecated
    void onPlanStateRecMenuSuc(List<TopCourseListBean> data);

}
