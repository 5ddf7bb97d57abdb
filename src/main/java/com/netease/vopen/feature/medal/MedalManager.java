/*
 * A lazily created singleton that fetches the signed-in user's medal list and keeps the raw
 * response data as a string. requestMedalList, checkMedalDialog and openMedalDetail each do
 * nothing while logged out. The pop-up check is handed to MedalCheckManager, and the detail page
 * opens in BrowserActivity.
 */
package com.netease.vopen.feature.medal;

import android.os.Bundle;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.medal.MedalCheckManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * The signed-in user's medals: the list is fetched when the Me tab first opens and again after a
 * log-in; newly earned medals are shown by the older MedalCheckManager (its pop-up, MedalNewActivity).
 */
public class MedalManager implements NetworkCallback {
    private static final int REQ_MEDAL_LIST = 1;

    private static MedalManager instance;

    private String medalList;

    public static synchronized MedalManager getInstance() {
        if (instance == null) {
            instance = new MedalManager();
        }
        return instance;
    }

    public void refresh() {
        // Clearing first means a failed request leaves no older list behind, since networkCallBack
        // stores only successful answers.
        medalList = null;
        requestMedalList();
    }

    public void requestMedalList() {
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        // medalsUrl is a format string; the user id fills its placeholder, and the same URL is
        // what openMedalDetail opens.
        String url = String.format(ApiEndpoints.medalsUrl, LoginUserInfo.getUserId());
        NetworkManager.getInstance().request(this, REQ_MEDAL_LIST, null, url);
    }

    public void checkMedalDialog() {
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        MedalCheckManager.getInstance().fetchMedalList();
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
        // A null response, an error code or empty data keeps whatever list is already held.
        if (response == null || response.code != NetResponse.SUCCESS || response.data == null) {
            return;
        }
        if (id == REQ_MEDAL_LIST) {
            medalList = response.data.toString();
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
