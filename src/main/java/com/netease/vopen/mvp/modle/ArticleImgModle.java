/*
 * Fetches an article's detail data and its guess-you-like recommendations through NetworkManager,
 * acting as the callback for both requests. getData and getRecomend each start one request tagged
 * REQUEST_DATA or REQUEST_RECOMEND. networkCallBack uses that tag and the response code to call
 * the matching success or error method of the listener passed to the constructor. cancelNetAll
 * cancels every request started by this object.
 */
package com.netease.vopen.mvp.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.beans.ArticleImgBean;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mvp.precenter.ArticleImgPrecenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * 图文软件详情 - 基于MVP+ZP模式
 * 此部分Modle操作
 */

public class ArticleImgModle implements NetworkCallback {

    /**
     * Receives every result and must be non-null, because networkCallBack calls it without a
     * check.
     */
    private ArticleImgPrecenter.OnDataListener listener = null;

    //网络请求Type
    public static final int REQUEST_DATA = 1;//图文详情数据
    public static final int REQUEST_RECOMEND = 2;//猜你喜欢

    public ArticleImgModle(ArticleImgPrecenter.OnDataListener listener) {
        this.listener = listener;
    }

    /**
     * 获取图文详情数据
     */
    public void getData(String id) {
        // Any earlier detail request from this object is cancelled before the new one starts.
        NetworkManager.getInstance().cancelRequest(this, REQUEST_DATA);
        String url = String.format(ApiUrls.ARTICLE_IMG_URL, id);
        NetworkManager.getInstance().request(this, REQUEST_DATA, null, url, null);
    }

    /**
     * 获取猜你喜欢数据
     */
    public void getRecomend() {
        NetworkManager.getInstance().cancelRequest(this, REQUEST_RECOMEND);
        // The recommendation URL is built from the device uuid, not from an article id.
        String url = String.format(ApiUrls.RECOMEND_URL, DeviceInfo.getUuid());
        NetworkManager.getInstance().request(this, REQUEST_RECOMEND, null, url, null);
    }

    //网络状态

    @Override
    public void onPreExecute(int type) {
    }

    @Override
    public void networkCallBack(int type, Bundle parameter, NetResponse response) {
        switch (type) {
            case REQUEST_DATA:
                // Both -1 and every code other than 200 lead to onDataErr; only a 200 response is
                // parsed into an ArticleImgBean.
                switch (response.code) {
                    case -1://网络异常
                        listener.onDataErr();
                        break;
                    case 200://网络正常
                {
                    ArticleImgBean data = response.parse(ArticleImgBean.class);
                    listener.onDataSU(data);
                }
                break;
                    default://请求失败
                        listener.onDataErr();
                        break;
                }
                break;
            case REQUEST_RECOMEND:
                switch (response.code) {
                    case -1://网络异常
                        listener.onRecomendErr();
                        break;
                    case 200://网络正常
                    {
                        // The TypeToken keeps the List element type, so the body parses into
                        // RecomendBean objects.
                        List<RecomendBean> data = response.parse(new TypeToken<List<RecomendBean>>() {
                        }.getType());
                        listener.onRecomendSU(data);
                    }
                    break;
                    default://请求失败
                        listener.onRecomendErr();
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int type) {
    }

    /**
     * 停止网络服务和回收一些资源
     */
    public void cancelNetAll() {
        NetworkManager.getInstance().cancelRequests(this);
    }


}
