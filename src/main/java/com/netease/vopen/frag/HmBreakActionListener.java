/*
 * Handles clicks on break cards and on the fragment's "more" entry. Card types 2 and 3 open
 * TalkDetailActivity and type 1 opens VoteDetailActivity. Any other type opens nothing but is
 * still logged. Both paths set the fragment's swiped flag before leaving and send an analytics
 * event.
 */
package com.netease.vopen.frag;

import com.netease.vopen.activity.BreakMoreActivity;
import com.netease.vopen.activity.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.adapter.BreakCardAdapter;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class HmBreakActionListener implements BreakCardAdapter.OnCardActionListener {


    final HmBreakFragment fragment;

    HmBreakActionListener(HmBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCardClicked(BreakInfo model) {
        if (model != null) {
            fragment.swiped = true;
            if (model.classBreakType == 2 || model.classBreakType == 3) {
                TalkDetailActivity.start(fragment.getActivity(), model.targetId,
                        model.classBreakType, model.typeName, TalkDetailActivity.REFER_PAGE);
            } else if (model.classBreakType == 1) {
                VoteDetailActivity.start(fragment.getActivity(), model.targetId, model.typeName, TalkDetailActivity.REFER_PAGE);
            }

            // The card type is sent as the activitycate parameter; for example, type 3 sends "3".
            Map<String, String> params = new HashMap<String, String>();
            params.put("activitycate", String.valueOf(model.classBreakType));
            AnalyticsHelper.trackEvent(fragment.getActivity(), "bhp_cardContent_click", params);
        }
    }

    @Override
    public void onMoreClicked() {
        fragment.swiped = true;
        BreakMoreActivity.start(fragment.getActivity());
        AnalyticsHelper.trackEvent(fragment.getActivity(), "bhp_more_click", null);
    }
}
