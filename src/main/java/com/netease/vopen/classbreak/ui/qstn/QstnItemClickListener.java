/*
 * Handles a tap on a question card. It first logs a click event whose name depends on the
 * fragment's tab type (1, 2 or 3), with the content type as its parameter. Then it opens the
 * blackboard screen for content type 5 or passes the bean to the action router for any other type.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.classbreak.ui.black.BlackActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;

import java.util.HashMap;
import java.util.Map;

class QstnItemClickListener implements QstnAdapter.OnItemClickListener {

    final ClassBreakHotFragment fragment;

    QstnItemClickListener(ClassBreakHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, QstnBean qstnBean) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("content", String.valueOf(qstnBean.getContentType()));
        // A tab type other than 1 to 3 logs nothing, but the tap still navigates below.
        switch (fragment.tabType){
            case 1:
                AnalyticsHelper.trackEvent(fragment.getContext(), "hp_Content_click", paramMap);
                break;
            case 2:
                AnalyticsHelper.trackEvent(fragment.getContext(), "np_Content_click", paramMap);
                break;
            case 3:
                AnalyticsHelper.trackEvent(fragment.getContext(), "fp_Content_click", paramMap);
                break;
        }

        if (qstnBean.getContentType() == 5) {
            BlackActivity.start(fragment.getActivity());
        } else {
            ActionRouter.route(fragment.getActivity(), qstnBean);
        }
    }
}
