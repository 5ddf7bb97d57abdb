package com.netease.vopen.feature.pay.newpay.beans;

import com.netease.vopen.beans.BannerBean;

/**
 * 精品页轮播图 (listBanner.do).
 */
public class PayBannerBean extends BannerBean {
}
