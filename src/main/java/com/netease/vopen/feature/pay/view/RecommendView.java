package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.IRecommendBean;

import java.util.List;

/**
 * Results of PayRecommendPresenter: the flat item list of one page of modules, and the lastId of the
 * next page (empty = last page). code -1 means no answer.
 */
public interface RecommendView {

    void onRecommendLoaded(List<IRecommendBean> data, String lastId);

    void onRecommendFailed(int errorCode, String errorMsg);
}
