package com.netease.vopen.feature.medal;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.dialog.tip.TipDialogHelper;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import org.json.JSONObject;

/**
 * The signed-in user's medals: the list is fetched when the Me tab first opens and again after a
 * log-in; a newly earned medal is announced once in a dialog.
 */
public class MedalManager implements NetworkCallback {
    private static final int REQ_MEDAL_LIST = 1;
    private static final int REQ_MEDAL_POP = 2;

    private static MedalManager instance;

    private String medalList;

    public static synchronized MedalManager getInstance() {
        if (instance == null) {
            instance = new MedalManager();
        }
        return instance;
    }

    public void refresh() {
        medalList = null;
        requestMedalList();
    }

    public void requestMedalList() {
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        String url = String.format(ApiEndpoints.medalsUrl, LoginUserInfo.getUserId());
        NetworkManager.getInstance().request(this, REQ_MEDAL_LIST, null, url);
    }

    public void checkMedalDialog() {
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        NetworkManager.getInstance().request(this, REQ_MEDAL_POP, null, ApiEndpoints.medalPopUrl);
    }

    /**
     * Opens the signed-in user's medals page.
     */
    public void openMedalDetail() {
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        BrowserActivity.start(VopenApplicationLike.context(), String.format(ApiEndpoints.medalsUrl, LoginUserInfo.getUserId()));
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (response == null || response.code != NetResponse.SUCCESS || response.data == null) {
            return;
        }
        if (id == REQ_MEDAL_LIST) {
            medalList = response.data.toString();
        } else if (id == REQ_MEDAL_POP) {
            try {
                JSONObject medal = new JSONObject(response.data.toString());
                String name = medal.optString("name");
                Activity activity = VopenApplicationLike.getInstance().getCurActivity();
                if (name.length() > 0) {
                    TipDialogHelper.show(activity, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
