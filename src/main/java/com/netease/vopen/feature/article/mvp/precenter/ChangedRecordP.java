/*
 * Loads one page of account change records and reports it to an IChangedRecordView. onNetLoad puts
 * the cursor and the fixed page size into a shared parameter map and sends a GET through
 * NetworkManager under request code 1. The anonymous model's networkCallBack then parses a 200
 * reply into a list of ChangedRecordBeanData and hands it on with the response's cursor for the
 * next page; other replies become error codes.
 */
package com.netease.vopen.feature.article.mvp.precenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.beans.ChangedRecordBeanData;
import com.netease.vopen.feature.article.mvp.modle.ChangedRecordModel;
import com.netease.vopen.feature.article.mvp.view.IChangedRecordView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.text.TextUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangedRecordP {
    private String pageSize;
    private IChangedRecordView view = null;
    private String mCursor;
    public static final int NET_PAY_REQUST_RRCORD = 1;

    //错误标识
    public static final int NET_ERROR = 500; //网络错误
    public static final int OTHER_ERROR = 501; //其他错误
    public static final int EXP_ERROR = 502; //异常

    /**
     * pageSize is kept as a string and sent unchanged as the pagesize parameter of every request.
     */
    public ChangedRecordP(IChangedRecordView view, String cursor, String pageSize) {
        this.view = view;
        this.mCursor = cursor;
        this.pageSize = pageSize;
    }

    /**
     * Reused across requests, so each call overwrites the cursor and pagesize entries of the
     * previous one rather than adding new ones.
     */
    private Map<String, String> params = new HashMap<>();


    /**
     * Any exception thrown while building or sending the request is reported to the view as
     * EXP_ERROR (502) instead of propagating.
     */
    public void onNetLoad(String mCursor) {
        try {
            this.model.onNetLoad(mCursor);
        } catch (Exception e) {
            this.view.onRecordNetError(EXP_ERROR);
        }
    }

    public void onNetCancel() {
        this.model.onCancelled(NET_PAY_REQUST_RRCORD);
    }


    public ChangedRecordModel model = new ChangedRecordModel() {
        @Override
        public void onPreExecute(int what) {

        }

        @Override
        public void onCancelled(int what) {
            NetworkManager.getInstance().cancel(this, NET_PAY_REQUST_RRCORD);
        }

        @Override
        public void onNetLoad(String cursor) {
            params.put("cursor", cursor);
            params.put("pagesize", pageSize);
            NetworkManager.getInstance().get(this, NET_PAY_REQUST_RRCORD, null, TextUtil.buildParamString(ApiEndpoints.accountDetailsUrl, params), null);
        }

        @Override
        public void networkCallBack(int what, Bundle bundle, NetResponse response) {
            switch (what) {
                case NET_PAY_REQUST_RRCORD:
                    int code = response.code;
                    // A code of -1 maps to NET_ERROR (500); any code other than 200 and -1, for
                    // example 404, becomes OTHER_ERROR (501).
                    switch (code) {
                        case 200:
                            Type type = new TypeToken<List<ChangedRecordBeanData>>() {
                            }.getType();
                            List<ChangedRecordBeanData> object = response.parse(type);
                            view.onRecordNetSuccess(object, response.cursor);
                            break;
                        case -1:
                            view.onRecordNetError(NET_ERROR);
                            break;
                        default:
                            view.onRecordNetError(OTHER_ERROR);
                            break;
                    }
                    break;
            }
        }
    };
}
