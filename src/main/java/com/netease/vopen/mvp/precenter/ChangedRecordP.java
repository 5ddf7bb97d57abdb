/*
 * Loads balance change records for a view. The public model field builds a URL from
 * ApiUrls.CHANGED_RECORD_URL with the cursor and page size given to the constructor. It starts the
 * request with itself as the callback and turns the response code into onRecordNetSuccess or
 * onRecordNetError. onNetLoad and onNetCancel are the entry points, and the codes 500, 501 and 502
 * tell the view which kind of failure occurred.
 */
package com.netease.vopen.mvp.precenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.ChangedRecordBeanData;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mvp.modle.ChangedRecordModel;
import com.netease.vopen.mvp.view.IChangedRecordView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额明细网络请求
 */
public class ChangedRecordP {

    public static final int  NET_PAY_REQUST_RRCORD =1; //请求余额明细
    public static final int NET_ERROR =500; //网络错误
    public static final int OTHER_ERROR =501; //其他请求错误
    public static final int EXP_ERROR = 502; //请求异常
    private IChangedRecordView view = null;
    /**
     * Cursor and page size are set only in the constructor, so every load from one instance sends
     * the same values.
     */
    private String mCursor;
    private String pageSize;
    /**
     * Reused across loads; each load overwrites the same two keys.
     */
    private Map<String, String> params = new HashMap<>();

    public ChangedRecordP(IChangedRecordView view ,String mCursor,String pageSize) {
        this.view = view;
        this.mCursor=mCursor;
        this.pageSize=pageSize;
    }

    public ChangedRecordModel model = new ChangedRecordModel() {

        @Override
        public void onNetLoad() {
            params.put("cursor",mCursor);
            params.put("pagesize",pageSize);
            NetworkManager.getInstance().request(this,
                    NET_PAY_REQUST_RRCORD,
                    null,
                    StringUtils.buildUrl(ApiUrls.CHANGED_RECORD_URL, params), null);
        }

        @Override
        public void onPreExecute(int type) {
        }

        @Override
        public void networkCallBack(int type, Bundle parameter, NetResponse response) {
            switch (type) {
                case NET_PAY_REQUST_RRCORD:
                    switch (response.code) {
                        case -1:
                            //网络错误
                            view.onRecordNetError(NET_ERROR);
                            break;
                        case 200:
                            List<ChangedRecordBeanData> recordList = response.parse(new TypeToken<List<ChangedRecordBeanData>>() {}.getType());
                            view.onRecordNetSuccess(recordList);
                            break;
                        default:
                            view.onRecordNetError(OTHER_ERROR);
                            break;
                    }
                    break;
            default:
                break;
            }
        }

        @Override
        public void onCancelled(int type) {

            // onNetCancel calls this method directly, so the cancellation is carried out here.
            NetworkManager.getInstance().cancelRequest(this,NET_PAY_REQUST_RRCORD);
        }
    };


    public void onNetLoad() {
        try {
            model.onNetLoad();
        }catch (Exception e){
            // Only exceptions thrown while the URL is built or the request is started land here;
            // failures reported later through networkCallBack are handled by its response codes.
            view.onRecordNetError(EXP_ERROR);
        }
    }



    public void onNetCancel() {

        model.onCancelled(NET_PAY_REQUST_RRCORD);

    }



}
