/*
 * Loads the three lists behind the plan home screen and gives them to a PlanHomeCallback:
 * purchased plans, recommended courses, and a paged plan menu. Each loader sends a GET through the
 * NetworkManager singleton with its own request id. networkCallBack uses that id to pick the
 * element type for parsing and the pair of success and error methods to call. No loader cancels an
 * earlier request, and the view field is never cleared in this class, so every reply reaches the
 * view it was built with.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanBoughtBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuBean;
import com.netease.vopen.feature.newplan.beans.PlanRecCourseBean;
import com.netease.vopen.feature.newplan.presenter.PlanHomePresenter.PlanHomeCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanListRequester implements NetworkCallback {

    /**
     * Request ids used to route replies in networkCallBack; each value must be unique within this
     * class.
     */
    private static final int BOUGHT_PLAN = 0x00001001;
    private static final int REC_PLAN = 0x00001002;
    private static final int PLAN_MENU = 0x00001003;

    private PlanHomeCallback view;

    public PlanListRequester(PlanHomeCallback callback) {
        this.view = callback;
    }

    /**
     * Takes no parameters; the endpoint alone decides what is returned.
     */
    public void loadBoughtPlans() {
        String url = ApiEndpoints.planAllPurchasedUrl;
        NetworkManager.getInstance().sendGetRequest(this, BOUGHT_PLAN, null, url, null, null);
    }

    public void loadRecCourses() {
        String url = ApiEndpoints.planAllTenThousandUrl;
        NetworkManager.getInstance().sendGetRequest(this, REC_PLAN, null, url, null, null);
    }

    /**
     * The cursor is left out when null or empty, and the type is left out when negative, which
     * together ask for the first page. selectedRefId is always put, even when null. For example,
     * loadMenu(null, -1, "a") sends only pageSize=30 and selectedRefId=a.
     */
    public void loadMenu(String cursor, int type, String selectId) {
        Map<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(cursor)) param.put("cursorRefId", cursor);
        if (type >= 0) param.put("cursorPlanType", type + "");
        param.put("pageSize", "30");//默认
        param.put("selectedRefId", selectId);
        String url = ApiEndpoints.planCourseListUrl;
        NetworkManager.getInstance().sendGetRequest(this, PLAN_MENU, null, url, param, null);
    }


    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case BOUGHT_PLAN:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so parseData can build PlanBoughtBean items instead of plain maps.
                    Type type = new TypeToken<List<PlanBoughtBean>>() {
                    }.getType();
                    List<PlanBoughtBean> result = netResponse.parseData(type);
                    if(view != null){
                        view.onBoughtLoaded(result);
                    }
                    return;
                }
                if(view != null){
                    view.onBoughtError(netResponse.code, netResponse.message);
                }
                break;
            case REC_PLAN:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanRecCourseBean>>() {
                    }.getType();
                    List<PlanRecCourseBean> result = netResponse.parseData(type);
                    if (view != null) {
                        view.onRecommendLoaded(result);
                    }
                    return;
                }
                if (view != null) {
                    view.onRecommendError(netResponse.code, netResponse.message);
                }
                break;
            case PLAN_MENU:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanMenuBean>>() {
                    }.getType();
                    List<PlanMenuBean> result = netResponse.parseData(type);
                    if (view != null) {
                        // The menu list is delivered together with the cursor from the response
                        // envelope, which the other two lists do not pass on.
                        view.onMenuLoaded(result, netResponse.cursor);
                    }
                    return;
                }
                if (view != null) {
                    view.onMenuError(netResponse.code, netResponse.message);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

}
