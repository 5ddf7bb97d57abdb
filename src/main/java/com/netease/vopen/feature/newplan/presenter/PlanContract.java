/*
 * Callbacks for the default-plan requests: joining a plan, loading its info and loading its
 * content list. Each result has a success method and an error method, and every error method
 * receives the code and the message.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.beans.PlanDefaultBean;
import com.netease.vopen.feature.newplan.beans.PlanDefaultInfoBean;

import java.util.List;

/**
 * 默认学习计划：请求结果的回调约定
 */
public interface PlanContract {

    interface PlanCallback {

        void onJoinSuccess(String jsonInfo, String localJson);

        void onJoinError(int code, String msg);

        void onPlanInfo(PlanDefaultInfoBean bean);

        void onPlanInfoError(int code, String msg);

        void onContentList(List<PlanDefaultBean> list, String extra);

        void onListError(int code, String msg);
    }
}
