/*
 * Callback pair for the combination course request: the combo or an error string.
 */
package com.netease.vopen.feature.pay.ui.views;

import com.netease.vopen.beans.ComboVo;

/**
 * 组合课程信息结果 (CombinationPresenter).
 */
public interface CombinationView {

    void onCombinationSu(ComboVo combo);

    void onCombinationErr(String info);
}
