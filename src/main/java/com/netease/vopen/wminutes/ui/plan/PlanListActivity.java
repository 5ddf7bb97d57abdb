/*
 * Lists the plans fetched from PLAN_LIST_URL by filling in the refreshable-list base class's hooks
 * for layout, adapter, request URL, parameters and item type. Tapping a row opens that plan by id
 * and records an app_plan_click analytics event. From onCreate to onDestroy the screen listens on
 * the org.greenrobot EventBus: a join event closes it and a quit event reloads the list.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseRefreshListActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.PlanBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanListActivity extends BaseRefreshListActivity<PlanBean> {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, PlanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWMinutesEvent(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.JOIN_PLAN_EVENT) {
            finish();
        } else if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            loadData(true);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_plan_list_main;
    }

    @Override
    protected BaseAdapter createAdapter() {
        PlanListAdapter adapter = new PlanListAdapter(this, items);
        adapter.setItemActionListener(new PlanListActionListener(this));
        return adapter;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // position indexes items directly. The plan id goes to the navigator and, as a string,
        // under planID in the event parameters.
        PlanBean item = items.get(position);
        PlanNavigator.openPlan(this, item.getId());
        HashMap<String, String> params = new HashMap<>();
        params.put("planID", item.getId() + "");
        AnalyticsHelper.trackEvent(this, "app_plan_click", params);
    }

    @Override
    protected int getRequestType() {
        // Request type 0 and null parameters are handed to the base class as they are.
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.PLAN_LIST_URL;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected Type getItemType() {
        // The element type comes from a PlanListTypeToken built with this activity.
        return new PlanListTypeToken(this).getType();
    }
}
