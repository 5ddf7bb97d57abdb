/*
 * Loads the two header parts of the paid home page, banners and modules, as separate requests with
 * their own ids, and reports each to a PayHomeView. Each list that parses is saved to AppCache
 * before the view gets it. destroy cancels both requests and drops the view, and networkCallBack
 * checks the view first, so an answer after destroy is ignored.
 */
package com.netease.vopen.feature.pay.newpay.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.newpay.beans.PayBannerBean;
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * 精品页头部数据: banners (listBanner.do) and modules (listModuleType.do); each answer is also
 * kept in AppCache for the next start.
 */
public class PayHomePresenter implements NetworkCallback {

    /**
     * The two ids let one callback tell the answers apart and let each load cancel only its own
     * kind.
     */
    private static final int REQ_BANNERS = 1;
    private static final int REQ_MODULES = 2;

    /**
     * Not final: destroy clears it, and the callbacks test it for null.
     */
    private PayHomeView view;

    public PayHomePresenter(PayHomeView view) {
        this.view = view;
    }

    public void loadBanners() {
        // Cancelling first keeps at most one banner request in flight, so repeated calls cannot
        // deliver two lists.
        NetworkManager.getInstance().cancel(this, REQ_BANNERS);
        NetworkManager.getInstance().startRequest(this, REQ_BANNERS, null, ApiEndpoints.homeListBannerUrl);
    }

    public void loadModules() {
        NetworkManager.getInstance().cancel(this, REQ_MODULES);
        NetworkManager.getInstance().startRequest(this, REQ_MODULES, null, ApiEndpoints.homeListModuleTypeUrl);
    }

    public void destroy() {
        NetworkManager.getInstance().cancel(this, REQ_BANNERS);
        NetworkManager.getInstance().cancel(this, REQ_MODULES);
        // Clearing the view covers an answer already on its way when cancel runs.
        view = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (view == null) {
            return;
        }
        switch (id) {
            case REQ_BANNERS:
                // The anonymous TypeToken subclass keeps the generic element type for parsing; a
                // non-200 code or a failed parse both give null and lead to onBannerError.
                List<PayBannerBean> banners = response.code == 200
                        ? response.<PayBannerBean>parseList(new TypeToken<List<PayBannerBean>>() {
                }.getType()) : null;
                if (banners != null) {
                    // The cache is written only after a successful parse, so a failed request
                    // leaves the last good list in place.
                    AppCache.savePayBannerList(banners);
                    view.onBannersLoaded(banners);
                } else {
                    view.onBannerError(response.code, response.message);
                }
                break;
            case REQ_MODULES:
                List<PayModuleBean> modules = response.code == 200
                        ? response.<PayModuleBean>parseList(new TypeToken<List<PayModuleBean>>() {
                }.getType()) : null;
                if (modules != null) {
                    AppCache.savePayModuleList(modules);
                    view.onModulesLoaded(modules);
                } else {
                    view.onModuleError(response.code, response.message);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
