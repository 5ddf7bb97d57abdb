/*
 * Fetches an image article's details and a recommendation list over the network and reports each
 * outcome to a presenter listener. Each fetch cancels any pending request with its own code before
 * starting a new one, so a repeat call replaces the earlier one. networkCallBack routes first by
 * request code, then by response code: it parses the body on 200 and reports an error otherwise.
 * cancelNetAll drops whatever is still pending for this model.
 */
package com.netease.vopen.feature.article.mvp.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.article.beans.ArticleImgBean;
import com.netease.vopen.feature.article.mvp.precenter.ArticleImgPrecenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceInfo;

import java.util.List;

public class ArticleImgModle implements NetworkCallback {

    public static final int REQUEST_DATA = 1;
    public static final int REQUEST_RECOMEND = 2;
    /**
     * Called on every routed response with no null check, so it must stay set for the model's
     * lifetime.
     */
    private ArticleImgPrecenter.OnDataListener listener = null;

    public ArticleImgModle(ArticleImgPrecenter.OnDataListener listener) {
        this.listener = listener;
    }

    public void getData(String sid) {

        NetworkManager.getInstance().cancel(this, REQUEST_DATA);
        // sid is formatted into the endpoint template; a template with one %s and sid "A1" yields
        // that URL with A1 in its place.
        NetworkManager.getInstance().startRequest(this, REQUEST_DATA, null, String.format(ApiEndpoints.imageArticleDetailUrl, sid), null);
    }

    public void getRecomend() {
        NetworkManager.getInstance().cancel(this, REQUEST_RECOMEND);
        // The device UUID is formatted into the recommendation URL in the same way.
        NetworkManager.getInstance().startRequest(this, REQUEST_RECOMEND, null,
                String.format(ApiEndpoints.recommendUrl, DeviceInfo.getUuid()), null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle in, NetResponse rsp) {
        switch (requestCode) {
            case REQUEST_DATA:
                // Both -1 and any other non-200 code go to onDataErr; only 200 parses the body
                // into an ArticleImgBean.
                switch (rsp.code) {
                    case -1:
                        listener.onDataErr();
                        break;
                    case 200:
                        ArticleImgBean articleBean = rsp.parseObject(ArticleImgBean.class);
                        listener.onDataSU(articleBean);
                        break;
                    default:
                        listener.onDataErr();
                        break;
                }
                break;
            case REQUEST_RECOMEND:
                switch (rsp.code) {
                    case -1:
                        listener.onRecomendErr();
                        break;
                    case 200:

                        // An anonymous TypeToken subclass keeps the generic element type, so the
                        // parser can build a List of RecomendBean.
                        List<RecomendBean> list = rsp.parseList(new TypeToken<List<RecomendBean>>() {
                        }.getType());
                        listener.onRecomendSU(list);
                        break;
                    default:
                        listener.onRecomendErr();
                        break;
                }
        }

    }

    /**
     * Empty, so this hook passes nothing to the listener when a request is cancelled.
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    public void cancelNetAll() {
        NetworkManager.getInstance().cancelAll(this);
    }

}
