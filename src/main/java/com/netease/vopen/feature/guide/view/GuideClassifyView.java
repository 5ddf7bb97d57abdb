/*
 * Callbacks of the guide page: one pair receives the category list or an error code and message,
 * the other the pop-up answer or its error.
 */
package com.netease.vopen.feature.guide.view;

import com.netease.vopen.feature.guide.beans.GuideClassifyBean;
import com.netease.vopen.feature.guide.beans.GuidePopBean;

import java.util.List;

/**
 * Results of GuideClassifyPresenter for the guide page.
 */
public interface GuideClassifyView {

    void onGuideClassifySu(List<GuideClassifyBean> classifyList);

    void onGuideClassifyErr(int error, String msg);

    void onGuidePopSu(GuidePopBean popBean);

    void onGuidePopErr(int error, String msg);
}
