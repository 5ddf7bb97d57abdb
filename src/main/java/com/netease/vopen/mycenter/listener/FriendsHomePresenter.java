/*
 * Presenter for another user's home page. It reuses HomePagePresenter's view bridging and timeline
 * handling, and it adds a loading view and a follow/unfollow request. changeWatchStatus sends that
 * request under id 1000, with the operator, the expected relation and the target user in the
 * Bundle. networkCallBack first lets the base class dispatch its own ids, then routes 1000 to the
 * local handler, which updates the header and broadcasts the change.
 */
package com.netease.vopen.mycenter.listener;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.IdMessage;
import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.fragment.PCFriendsHomePageFragment;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.view.IPCHomePageView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FriendsHomePresenter extends HomePagePresenter {
    static final String TAG3 = PCFriendsHomePageFragment.class.getSimpleName();
    /**
     * Separate from the inherited listener field; this one drives the follow, message and other
     * header actions of this page.
     */
    public PCHomePageListener listener3 = new FriendsHomeActionListener(this);

    public FriendsHomePresenter(Activity activity, IPCHomePageView view) {
        super(activity, view);
    }

    @Override
    protected void showLoading() {
        if (view != null) {
            view.showLoadingView();
        }
    }

    @Override
    protected void showUserInfo(PCHeaderBean bean) {
        if (view != null) {
            view.onUserInfoLoaded(bean);
        }
    }

    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse result) {
        super.networkCallBack(id, bundle, result);

        // The base dispatch ignores 1000, so only this switch handles the watch-status response.
        switch (id) {
            case 1000:
                handleDeleteResponse(result, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Being private, it does not replace the base class's delete handler, and it only sees id
     * 1000. On 200 it applies the expected relation, adjusts the follower count by operator and
     * posts an IdMessage on the default EventBus. A -1 code is only logged, and other codes toast
     * the server message.
     */
    private void handleDeleteResponse(NetResponse result, Bundle bundle) {
        switch (result.code) {
            case 200:
                Logger.log(TAG3, "CHANGE WATCH STATUS SUC: " + result.data);

                int  status = bundle.getInt("intent_status");
                int operator = bundle.getInt("operator");
                String userId = bundle.getString("targetUserId");
                getAdapter().setRelation(status);
                getAdapter().updateFollowerCount(operator);
                EventBus.getDefault().post(new IdMessage(operator, userId));
                break;

            case -1:
                Logger.log(TAG3, "CHANGE WATCH STATUS FAIL" + result);
                break;

            default:
                ToastUtils.showShortToast(result.message);
                break;
        }
    }

    final void changeWatchStatus(int operator, String targetUserId, int status) {
        Logger.log(TAG3, "do modify watch status");
        HashMap<String, String> params = new HashMap<>();
        params.put("operator", String.valueOf(operator));
        params.put("targetUserId", targetUserId);
        Bundle b = new Bundle();
        b.putInt("intent_status", status);
        b.putInt("operator", operator);
        b.putString("targetUserId", targetUserId);
        NetworkManager.getInstance().requestWithParamsAndHeaders(FriendsHomePresenter.this, 1000, b, ApiUrls.MODIFY_WATCH_STATUS_URL,params, null);
    }


}
