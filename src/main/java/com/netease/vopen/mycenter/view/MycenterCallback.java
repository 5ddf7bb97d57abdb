package com.netease.vopen.mycenter.view;

import com.netease.vopen.feature.mycenter.bean.StudyCoinBean;

/**
 * The personal centre's view of MycenterPresenter: study coin info and the study coin mall link.
 */
public interface MycenterCallback {

    void onStudyCoinLoaded(StudyCoinBean bean);

    void onStudyIconLink(String data);

    void onStudyIconError(int errCode, String errMsg);
}
