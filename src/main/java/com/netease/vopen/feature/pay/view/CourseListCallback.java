package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.CourseInfoBean;

import java.util.List;

/**
 * Results of CourseListPresenter: the whole hot course list. code -1 means no answer.
 */
public interface CourseListCallback {

    void onLoadSuccess(List<CourseInfoBean> courseInfoBeans);

    void onLoadError(int errorCode, String msg);
}
