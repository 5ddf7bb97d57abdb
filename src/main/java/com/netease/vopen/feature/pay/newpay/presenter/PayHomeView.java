/*
 * Receives the banner and module lists of the paid home page from PayHomePresenter, each with a
 * success method and an error method that gets the response code and message.
 */
package com.netease.vopen.feature.pay.newpay.presenter;

import com.netease.vopen.feature.pay.newpay.beans.PayBannerBean;
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean;

import java.util.List;

/**
 * 精品页头部: banners and modules (PayHomePresenter). errorCode -1 means no answer.
 */
public interface PayHomeView {

    void onBannersLoaded(List<PayBannerBean> bannerBeanList);

    /**
     * The presenter passes response.code here, so a 200 whose body failed to parse also arrives as
     * an error.
     */
    void onBannerError(Integer errorCode, String error);

    void onModulesLoaded(List<PayModuleBean> moduleBeanList);

    void onModuleError(Integer errorCode, String error);
}
