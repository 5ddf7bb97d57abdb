/*
 * Loads notification pages of 20 items using request code 101, with itself as the NetworkManager
 * callback. The cursor and page size are built into the URL instead of being passed as separate
 * params. On HTTP 200 the body is parsed as a list with a Gson TypeToken and passed to
 * NotificationView together with the next cursor; other status codes go to onNotificationsFailed.
 * After detach, callbacks no longer reach a view.
 */
package com.netease.vopen.feature.mymessage.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mymessage.beans.MsgNotificationBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationPresenter implements NetworkCallback {

    private NotificationView view;

    public NotificationPresenter(NotificationView view) {
        this.view = view;
    }

    /**
     * Example: a null cursor gives cursor "" and pagesize "20", which TextUtil.buildParamString
     * adds to the inform-list URL. A pending code-101 request is cancelled before the new one
     * starts.
     */
    public void loadNotifications(String cursor) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(cursor)) {
            params.put("cursor", "");
        } else {
            params.put("cursor", cursor);
        }
        params.put("pagesize", String.valueOf(20));
        String url = TextUtil.buildParamString(ApiEndpoints.messageInformListUrl, params);
        NetworkManager.getInstance().cancel(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, (Bundle) null, url, (Map<String, String>) null);
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle param, NetResponse response) {

        switch (what) {
            case 101:
                if (response.code == 200) {
                    // The parsed list is passed on even when it is null, unlike MessagePresenter,
                    // which checks its parsed bean first.
                    List<MsgNotificationBean> bean = response.parseDataByType(new TypeToken<List<MsgNotificationBean>>() {
                    }.getType());

                    if (view != null) {
                        view.onNotificationsLoaded(bean, response.getCursor());
                    }
                } else {
                    if (view != null) {
                        view.onNotificationsFailed(response.code, response.message);
                    }
                }
                break;
        }
    }

    /**
     * All of this presenter's requests are cancelled before the view is cleared, so any result
     * that still arrives finds a null view and is dropped.
     */
    public void detach() {
        NetworkManager.getInstance().cancelAll(this);
        if (view != null) {
            view = null;
        }
    }

    public interface NotificationView {

        void onNotificationsLoaded(List<MsgNotificationBean> beans, String build);

        void onNotificationsFailed(int code, String msg);
    }

}
