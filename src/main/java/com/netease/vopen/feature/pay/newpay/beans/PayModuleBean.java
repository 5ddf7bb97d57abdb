package com.netease.vopen.feature.pay.newpay.beans;

/**
 * 精品页推荐位 (listModuleType.do): type 4 opens the paid album list, others the module's course page.
 */
public class PayModuleBean {
    public Integer type;
    public Integer moduleId;
    public String name;
    public String imgUrl;
}
