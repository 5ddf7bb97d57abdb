package com.netease.vopen.feature.home.beans;

import java.util.List;

/**
 * The recommend tab's header: banners, the function row and the card strip.
 */
public class HomeHeaderBean {

    private List<HeaderBannerBean> banners;
    private List<HeaderFuncBean> headerFuncBeans;
    private List<HeaderCardBean> cardList;

    public List<HeaderBannerBean> getBanners() {
        return banners;
    }

    public List<HeaderFuncBean> getHeaderFuncBeans() {
        return headerFuncBeans;
    }

    public List<HeaderCardBean> getCardList() {
        return cardList;
    }
}
