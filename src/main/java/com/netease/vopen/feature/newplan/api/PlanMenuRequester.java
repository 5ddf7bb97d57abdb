/*
 * Loads the data of a plan's menu page through four GETs: basic plan info, the top-level content
 * items, the sub-items of one directory, and the last-learned position. Every reply comes back to
 * networkCallBack, which uses the request id to choose a parser and a PlanMenuCallback method.
 * Single objects are read with parseObject, and lists with parseData and a TypeToken type. The two
 * item loaders page by cursor, passing the response cursor on with each list. No request is
 * cancelled before resending, and detach only clears the view.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;
import com.netease.vopen.feature.newplan.presenter.PlanMenuPresenter.PlanMenuCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanMenuRequester implements NetworkCallback {

    /**
     * Distinct request ids for the four calls. LAST_LEARN has the same value as in
     * PlanLastLearnRequester, but each id is compared only inside its own class's callback.
     */
    private static final int PLAN_INFO = 0xfffd0000;
    private static final int PLAN_ITEM = 0xfffc0000;
    private static final int PLAN_SUBITEM = 0xfffb0000;
    private static final int LAST_LEARN = 0xfffa0000;

    private PlanMenuCallback view;

    public PlanMenuRequester(PlanMenuCallback callback){
        this.view = callback;
    }

    public void loadPlanInfo(int id){
        Map<String, String> param = new HashMap<>();
        param.put("planId", id + "");
        String url = ApiEndpoints.planBasicInfoUrl;
        NetworkManager.getInstance().sendGetRequest(this, PLAN_INFO, null, url, param, null);
    }

    /**
     * The cursor is always put, even when null. The page size is fixed at 20 under the lowercase
     * key "pagesize", and type is fixed at "0".
     */
    public void loadMenuItems(int planId, String next){
        Map<String, String> param = new HashMap<>();
        param.put("planId", planId + "");
        param.put("cursor", next);
        param.put("pagesize", "20");
        param.put("type","0");
        String url = ApiEndpoints.planContentListV2Url;
        NetworkManager.getInstance().sendGetRequest(this, PLAN_ITEM, null, url, param, null);
    }

    /**
     * menuId is sent as directoryId, so the sub-items returned belong to that directory of the
     * plan.
     */
    public void loadSubItems(int menuId, int planId, String next){
        Map<String, String> param = new HashMap<>();
        param.put("planId", planId + "");
        param.put("directoryId", menuId + "");
        param.put("cursor", next);
        param.put("pagesize", "20");
        String url = ApiEndpoints.planSubContentListUrl;
        NetworkManager.getInstance().sendGetRequest(this, PLAN_SUBITEM, null, url, param, null);
    }

    /**
     * Sends the same parameters to the same endpoint as PlanLastLearnRequester.loadLastLearn, but
     * the reply goes to this class's view.
     */
    public void loadLastLearn(int type, int id) {
        Map<String, String> param = new HashMap<>();
        param.put("planId", id + "");
        param.put("type", type + "");
        String url = ApiEndpoints.planLeastLearnUrl;
        NetworkManager.getInstance().sendGetRequest(this, LAST_LEARN, null, url, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId){
            case PLAN_INFO:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    PlanMenuInfoBean infoBean = netResponse.parseObject(PlanMenuInfoBean.class);
                    if(view != null){
                        view.onMenuInfoLoaded(infoBean);
                    }
                    return;
                }
                if (view != null) {
                    view.onMenuInfoError(netResponse.code, netResponse.message);
                }
                break;
            case PLAN_ITEM:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanMenuItemBean>>(){}.getType();
                    List<PlanMenuItemBean> itemBeans = netResponse.parseData(type);
                    if(view != null){
                        // The response cursor goes along with the items so the caller has it for
                        // the next loadMenuItems call.
                        view.onMenuItemsLoaded(itemBeans, netResponse.cursor);
                    }
                    return;
                }
                if (view != null) {
                    view.onMenuItemsError(netResponse.code, netResponse.message);
                }
                break;
            case PLAN_SUBITEM:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanMenuSubItemBean>>(){}.getType();
                    List<PlanMenuSubItemBean> subItemBeans = netResponse.parseData(type);
                    if(view != null){
                        view.onSubItemsLoaded(subItemBeans, netResponse.cursor);
                    }
                    return;
                }
                if (view != null) {
                    view.onSubItemsError(netResponse.code, netResponse.message);
                }
                break;
            case LAST_LEARN:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    PlanMenuLastLearnBean lastLearn = netResponse.parseObject(PlanMenuLastLearnBean.class);
                    if(view!=null){
                        view.onLastLearnLoaded(lastLearn);
                    }
                    return;
                }
                // Last-learn failures are reported through onMenuPageError, not through a method
                // specific to that request.
                if(view!=null){
                    view.onMenuPageError(netResponse.code, netResponse.message);
                }
                break;
        }
    }

    /**
     * No request is cancelled here, so replies that arrive later skip the view calls but can still
     * show the network-error toast.
     */
    public void detach(){
        if(view!=null)view = null;
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
