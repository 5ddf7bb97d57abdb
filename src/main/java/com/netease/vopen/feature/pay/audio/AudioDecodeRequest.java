/*
 * Fetches the decode tokens for one paid audio item and hands them to a single Callback. load
 * sends the audio id as the "mid" parameter under request id 1, and networkCallBack turns the
 * NetworkManager answer into either onSuccess or onError.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.MediaDecodeTokens;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 付费音频解密token (play/enc/getTokens.do).
 */
public class AudioDecodeRequest implements NetworkCallback {

    public interface Callback {
        void onSuccess(MediaDecodeTokens data);

        void onError(int errCode, String errMsg);
    }

    private final Callback callback;

    public AudioDecodeRequest(Callback callback) {
        this.callback = callback;
    }

    public void load(String audioId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", audioId);
        // No earlier request is cancelled first, so each load call can get its own answer.
        NetworkManager.getInstance().startRequest(this, 1, null, ApiEndpoints.playTokensUrl, params);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // With no callback the answer is dropped.
        if (callback == null) {
            return;
        }
        // A 200 answer whose body does not parse into MediaDecodeTokens also ends in onError, with
        // code 200 and the server message.
        MediaDecodeTokens tokens = response.code == 200 ? response.parse(MediaDecodeTokens.class) : null;
        if (tokens != null) {
            callback.onSuccess(tokens);
        } else {
            callback.onError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
