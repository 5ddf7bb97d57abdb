/*
 * Handles follow clicks in SearchSubscribeActivity's search results. It casts the click argument
 * to a SearchSubscribeBean and starts a subscription through SubscribeHelper. Result callbacks are
 * ignored.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.type.ActionType;
import com.netease.vopen.subscribe.SubscribeHelper;

class SearchSubscribeClickListener implements ActionCallback {
    final SearchSubscribeActivity activity;

    SearchSubscribeClickListener(SearchSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Object extras) {
    }

    @Override
    public void onClick(ActionType actionType, Object argms) {
        // The cast requires every click to pass a SearchSubscribeBean; any other argument type
        // throws ClassCastException.
        SearchSubscribeBean bean = (SearchSubscribeBean) argms;
        if (actionType == ActionType.FOLLOW_SUBSCRIBE) {
            // 可以订阅
            if (bean.subscribeStatus == 0) {
                // Only status 0 reaches this call, so any other status makes the click do nothing.
                SubscribeHelper.subscribe(activity, 101, bean);
            }
        }
    }
}
