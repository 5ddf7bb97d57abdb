/*
 * Loads the list of paid specials and the detail of one special, telling the answers apart by
 * REQ_LIST and REQ_DETAIL. Each load cancels only the pending request of its own kind, so a list
 * load and a detail load can run together. release cancels both and clears the callback, after
 * which answers are dropped.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 付费专题 requests: the specials list (special/list.do) and one special's detail (special/detail.do).
 */
public class SpecialRequest implements NetworkCallback {

    private static final int REQ_LIST = 1;
    private static final int REQ_DETAIL = 2;

    public interface Callback {
        void onSpecialsLoaded(List<PaySpecialBean> data);

        void onSpecialsError(int errCode, String errMsg);

        void onDetailLoaded(PaySpecialDtlBean data);

        void onDetailError(int errCode, String errMsg);
    }

    private Callback callback;

    public SpecialRequest(Callback callback) {
        this.callback = callback;
    }

    public void loadSpecials() {
        NetworkManager.getInstance().cancel(this, REQ_LIST);
        NetworkManager.getInstance().startRequest(this, REQ_LIST, null, ApiEndpoints.specialListUrl);
    }

    public void loadSpecialDetail(int specialId) {
        NetworkManager.getInstance().cancel(this, REQ_DETAIL);
        HashMap<String, String> params = new HashMap<>();
        // The int id is sent as its decimal string, so 42 becomes "42".
        params.put("specialId", String.valueOf(specialId));
        NetworkManager.getInstance().startRequest(this, REQ_DETAIL, null, ApiEndpoints.specialDetailUrl, params);
    }

    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (callback == null) {
            return;
        }
        // Each id has its own success and error callbacks; an answer with any other id triggers
        // neither.
        if (id == REQ_LIST) {
            // A 200 answer with a parsable list reaches onSpecialsLoaded even when empty; other
            // cases go to onSpecialsError with the answer's code and message.
            List<PaySpecialBean> list = response.code == 200
                    ? response.<PaySpecialBean>parseList(new TypeToken<List<PaySpecialBean>>() {
            }.getType()) : null;
            if (list != null) {
                callback.onSpecialsLoaded(list);
            } else {
                callback.onSpecialsError(response.code, response.message);
            }
        } else if (id == REQ_DETAIL) {
            // A non-200 code or a body that does not parse into the detail bean goes to
            // onDetailError.
            PaySpecialDtlBean detail = response.code == 200 ? response.parse(PaySpecialDtlBean.class) : null;
            if (detail != null) {
                callback.onDetailLoaded(detail);
            } else {
                callback.onDetailError(response.code, response.message);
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
