package com.netease.vopen.feature.pay.ui.views;

import com.netease.vopen.feature.pay.beans.CourseInfoBean;

import java.util.ArrayList;

/**
 * Receives one page of the courses of a category loaded by ClassifyPresenter.
 */
public interface PayListView {

    void onCoursesLoaded(ArrayList<CourseInfoBean> courses, String nextPageKey, boolean isRefresh);

    void onCoursesError(String msg);
}
