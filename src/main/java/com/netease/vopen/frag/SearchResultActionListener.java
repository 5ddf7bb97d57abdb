/*
 * Action handler for search result rows. onResult routes any IActionBean payload to its page,
 * tagged with the search-result source, and ignores other payloads. onClick branches on the action
 * type. View-more opens the subscription search for the current keyword. Follow subscribes an item
 * that is not yet followed. Subscribe opens a subscription's detail page by its integer id. Each
 * branch logs its own analytics event.
 */
package com.netease.vopen.frag;

import com.netease.vopen.activity.SearchSubscribeActivity;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.type.ActionType;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.video.free.ActionRouter;

class SearchResultActionListener implements ActionCallback {

    final SearchContentResultFragment	fragment;

    SearchResultActionListener(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int actionType, Object data) {
        if (data instanceof IActionBean) {
            ActionRouter.routeWithSource(fragment.getActivity(), (IActionBean) data, PageSource.SEARCH_RESULT);
        }
    }

    @Override
    public void onClick(ActionType actionType, Object data) {
        // Action types other than these three are ignored.
        if (actionType == ActionType.VIEW_MORE) {
            // 查看全部
            SearchSubscribeActivity.start(fragment.getActivity(), fragment.keyword);
            AnalyticsHelper.trackEvent(fragment.getActivity(), "srp_viewall_click", null);
        }
        else if (actionType == ActionType.FOLLOW_SUBSCRIBE) {
            // 关注
            SearchSubscribeBean item = (SearchSubscribeBean) data;
            // data must be a SearchSubscribeBean here, or the cast throws. Only a subscribeStatus
            // of 0 triggers subscribing, but the follow click is logged for every status.
            if (item.subscribeStatus == 0)
                SubscribeHelper.subscribe(fragment.getActivity(), 101, item);
            AnalyticsHelper.trackEvent(fragment.getActivity(), "srp_follow_click", null);
        }
        else if (actionType == ActionType.SUBSCRIBE) {
            // Data that is not an Integer is ignored, and nothing is logged.
            if (data instanceof Integer) {
                SubscribeDetailActivity.start(fragment.getActivity(), (Integer) data);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "srp_sn_click", null);
            }
        }
    }
}
