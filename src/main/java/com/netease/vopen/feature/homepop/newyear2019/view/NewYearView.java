package com.netease.vopen.feature.homepop.newyear2019.view;

import com.netease.vopen.vactivities.newyear2019.bean.NewYearConfigBean;

/**
 * Shows the new-year activity state (sign tip, shaking icon, prize dot).
 */
public interface NewYearView {

    void onNewYearConfig(NewYearConfigBean newYearConfigBean);
}
