/*
 * Loads a user's follower and followee counts and reports them through UserCountCallback. Followee
 * counts use request code 101 and the user-profile URL, and follower counts use code 100 and the
 * user-center URL. Each load first cancels any pending request with its own code on this
 * presenter. networkCallBack then reads the integer "count" from the response data and calls the
 * matching loaded or failed method.
 */
package com.netease.vopen.feature.mycenter.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.api.FeedUrls;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.Map;

import org.json.JSONObject;

public class UserCountPresenter implements NetworkCallback {
    private UserCountCallback callback;

    /**
     * A status-200 response that cannot be parsed calls neither the loaded nor the failed method,
     * so the listener hears nothing for that load.
     */
    public interface UserCountCallback {

        void onFollowerCountLoaded(int followerCount);

        void onFolloweeCountLoaded(int followeeCount);

        void onFollowerCountFailed();

        void onFolloweeCountFailed();
    }

    public UserCountPresenter(UserCountCallback callback) {
        this.callback = callback;
    }

    public void loadFolloweeCount(String userId) {
        // An empty id or the logged-in user's id requests the current user's own data
        boolean isMe = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
        // The earlier request with code 101 is cancelled before the new one starts, so a repeated
        // load replaces the one in flight.
        NetworkManager.getInstance().cancel(this, 101);
        // Passing null instead of the id asks FeedUrls for the current user's profile URL.
        NetworkManager.getInstance().request((NetworkCallback) this, 101, (Bundle) null, FeedUrls.getUserProfileUrl(isMe ? null : userId), (Map) null);
    }

    public void loadFollowerCount(String userId) {
        // An empty id or the logged-in user's id requests the current user's own data
        boolean isMe = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
        // The cancel is the same as for followees, but with code 100, so the two counts never
        // cancel each other.
        NetworkManager.getInstance().cancel(this, 100);
        NetworkManager.getInstance().request((NetworkCallback) this, 100, (Bundle) null, FeedUrls.getUserCenterUrl(isMe ? null : userId), (Map) null);
    }

    @Override
    public void onPreExecute(int requesCode) {

    }

    @Override
    public void networkCallBack(int requesCode, Bundle bundle, NetResponse netResponse) {
        switch (requesCode) {
            case 100:
                if (netResponse.code == 200) {
                    try {
                        // The data is turned back into text and parsed as a JSON object. A missing
                        // or non-integer "count" throws into the catch below. For example, data
                        // {"count":12} results in onFollowerCountLoaded(12).
                        JSONObject jsonObject = new JSONObject(netResponse.data.toString());
                        int count = jsonObject.getInt("count");
                        if (callback != null)
                        callback.onFollowerCountLoaded(count);
                    } catch (Exception e) {
                        // a malformed response is ignored
                    }
                } else {
                    // Any status other than 200 reports failure with no details.
                    if (callback != null)
                        callback.onFollowerCountFailed();
                }
                break;
            case 101:
                if (netResponse.code == 200) {
                    try {
                        // Parsing works the same way as for followers. For example, {"count":5}
                        // results in onFolloweeCountLoaded(5).
                        JSONObject jsonObject = new JSONObject(netResponse.data.toString());
                        int count = jsonObject.getInt("count");
                        if (callback != null)
                            callback.onFolloweeCountLoaded(count);
                    } catch (Exception e) {
                        // a malformed response is ignored
                    }
                } else {
                    if (callback != null)
                        callback.onFolloweeCountFailed();
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requesCode) {

    }
}
