/*
 * Declares the callbacks for course menu operations, mostly as success and error pairs. They cover
 * creating, storing, fetching stored and created menus, adding content singly or to several menus,
 * and deleting. Most error methods take an int code and a message. The add-content pairs instead
 * pass an int action and a string result to both branches.
 */
package com.netease.vopen.feature.coursemenu.callback;

import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
    课程菜单相关操作响应
 *
 */
public interface CourseMenuCallback {

    void onCreateNewCourseCollectSu(String courseListKey);

    void onStoreCourseCollectSu();

    /**
     * Receives the fetched items along with a view type and tab state.
     */
    void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean> items, int viewType, String tabState);

    /**
     * Receives the whole list bean, including the cursor and total count, plus a map of string
     * ids.
     */
    void onGetCreateCourseCollectSu(CourseCollectListBean courseCollectListBean, int viewType, String tabState, Map<String, String> comIds);

    void onCreateNewCourseCollectErr(int errorCode, String errorMessage);

    void onStoreCourseCollectErr(int errorCode, String errorMessage);

    void onGetStoreCourseCollectErr(int errorCode, String errorMessage);

    void onGetCreateCourseCollectErr(int errorCode, String errorMessage);

    void onCourseAddContentMenueSu(int action, String result);

    void onCourseAddContentMenueErr(int action, String result);

    void onCourseAddContentMutilMenueSu(int action, String result);

    void onCourseAddContentMutilMenueErr(int action, String result);

    /**
     * Receives the delete result as a list of strings.
     */
    void onDeleteCourseMenueSu(List<String> result);

    void onDeleteCourseMenueErr(int errorCode, String errorMessage);
}
