/*
 * Listener for three list requests: bought plans, recommended courses and plan menus. Each success
 * passes a typed list, and the menu success also passes a subtitle; each error passes a code and a
 * message.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanBoughtBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuBean;
import com.netease.vopen.feature.newplan.beans.PlanRecCourseBean;

import java.util.List;

public interface PlanListCallback {

    void onBoughtPlansSuc(List<PlanBoughtBean> data);

    void onBoughtPlansErr(int code, String msg);

    void onRecCoursesSuc(List<PlanRecCourseBean> data);

    void onRecCoursesErr(int code, String msg);

    void onPlanMenuSuc(List<PlanMenuBean> data, String subTitle);

    void onPlanMenuErr(int code, String msg);
}
