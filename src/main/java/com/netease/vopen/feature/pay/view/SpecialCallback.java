package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.ISpecialDtlItemBean;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;

import java.util.List;

/**
 * Results of SpecialPresenter: the specials list, and a special's detail with its flat item list.
 * code -1 means no answer.
 */
public interface SpecialCallback {

    void onSpecialListLoaded(List<PaySpecialBean> list);

    void onSpecialListError(int code, String msg);

    void onSpecialDetailLoaded(PaySpecialDtlBean paySpecialDtlBean, List<ISpecialDtlItemBean> list);

    void onSpecialDetailError(int resultCode, String msg);
}
