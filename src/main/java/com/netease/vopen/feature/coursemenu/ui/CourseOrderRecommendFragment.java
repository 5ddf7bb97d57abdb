/*
 * Shows recommended course menus in a three-column grid with pull-to-refresh from the top and a
 * separate load-more trigger, built on the base pull-to-refresh fragment. Before each request,
 * requestData records the direction in scrollType, and getParams sends it. Network responses are
 * tagged with the "recommend" source before the base class handles them. Tapping an item opens its
 * detail page and reports a click event. Exposure statistics are collected under TAG from the
 * moment the grid attaches to the window, and are reported when it detaches.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.adapter.NormalCMenuAdapter;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.coursemenu.beans.NormalCMenu;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseOrderRecommendFragment extends BasePullToRefreshRecyclerViewFragment<INormalCMenu>
        implements NormalCMenuAdapter.OnNormalCMenuClickListener {

    /**
     * Horizontal padding in pixels that CourseOrderSpaceDecoration gives each cell. It is set to
     * 5dp in loadFirstPage, so it stays 0 if a layout pass happens before that.
     */
    private int spaceWidth;
    /**
     * Holds "1" for a pull-down refresh and "2" for a pull-up load. It stays null until
     * requestData first runs, and getParams sends it as is.
     */
    private String scrollType;
    /**
     * One key shared by the adapter and by every EvDuManager call (registerKey, getBean,
     * unregisterKey), so exposure data gathered by the adapter can be found again at report time.
     */
    private static String TAG = "CourseOrderRecommendFragment";

    public static CourseOrderRecommendFragment newInstance() {
        CourseOrderRecommendFragment fragment = new CourseOrderRecommendFragment();
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.course_menu_list_frag;
    }

    @Override
    protected void setupRefreshList() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Marks the view as refreshing before asking the base class to reload, so the
                // indicator is already showing while the request runs.
                refreshView.setRefreshing();
                CourseOrderRecommendFragment.this.onRefreshRequested();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView = refreshView.getRefreshableView();
        // dataList must exist before createAdapter runs, because that method hands this same list
        // to NormalCMenuAdapter and both then read one shared list.
        dataList = new ArrayList<>();
        adapter = createAdapter();

        // With three columns and 5dp on each side of every cell, neighbouring cards end up 10dp
        // apart and the outer edges get 5dp.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new CourseOrderSpaceDecoration());
        PullToRefreshAdapter refreshAdapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(refreshAdapter);
        // Each attach opens a fresh tracking session for TAG, and each detach reports it and
        // unregisters, so re-attaching starts counting again from empty.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EvDuManager.getInstance().registerKey(TAG);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                reportExposure();
            }
        });
    }

    @Override
    protected void loadFirstPage() {
        // Converts 5dp for the current screen density before the first page loads.
        spaceWidth = DeviceUtil.dpToPx(getContext(), 5);
        super.loadFirstPage();
    }

    @Override
    protected void requestData(boolean isPullup) {
        if(isPullup){
            scrollType = "2";
        } else{
            scrollType = "1";
        }
        super.requestData(isPullup);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        NormalCMenuAdapter normalCMenuAdapter = new NormalCMenuAdapter(getContext(), dataList, TAG);
        normalCMenuAdapter.setListener(this);
        return normalCMenuAdapter;
    }

    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic List<NormalCMenu> type, so the base
        // class can parse a JSON array into a typed list.
        return new TypeToken<List<NormalCMenu>>(){}.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.courseListRecommendUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("scrollType", scrollType);
        return params;
    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        // A null response skips the tagging and is still passed to the base class unchanged.
        if (response != null) {
            response.source = "recommend";
        }
        super.networkCallBack(what, params, response);
    }

    @Override
    protected void showNoData() {
        super.showNoData();
        // Replaces the base empty state with the no-data string.
        loadingView.showStatus(-1, R.string.loading_no_data, -1);
    }

    @Override
    public void onItemClick(INormalCMenu normalCMenu, int position) {
        // The column is copied from the hosting BaseActivity's outer statistics bean when there is
        // one. The page and recommendation column labels are fixed, and the click is reported
        // after the detail page has been started.
        GalaxyBean galaxyBean = new GalaxyBean();
        FragmentActivity galaxyActivity = getActivity();
        if(galaxyActivity instanceof BaseActivity){
            GalaxyBean outerBean = ((BaseActivity) galaxyActivity).getActOuterGalaxy();
            if(outerBean != null){
                galaxyBean.setColumn(outerBean.getColumn());
            }
        }
        galaxyBean.setRecPt("课单列表页");
        galaxyBean.setRecColumn("推荐");
        CourseOrderDetailActivity.start(getActivity(), normalCMenu.getCMenuId(), 0, galaxyBean);
        reportMenuClick(normalCMenu, position);
    }

    /********************************************* 统计相关部分 *****************************************************/
    private void reportExposure() {
        // Reports only when a bean exists and its offsets string is non-empty. The id is
        // mRefreshTime, which ties the exposure to the same refresh that reportMenuClick uses as
        // rid.
        EVBean exposureBean = EvDuManager.getInstance().getBean(TAG);
        if (exposureBean != null && !TextUtils.isEmpty(exposureBean.offsets)) {
            exposureBean.column = "推荐";
            if(getActivity() instanceof BaseActivity){
                GalaxyBean outerBean = ((BaseActivity) getActivity()).getActOuterGalaxy();
                if(outerBean != null){
                    exposureBean.column = outerBean.getColumn();
                    exposureBean._pm = "推荐";
                }
            }
            exposureBean.id = String.valueOf(mRefreshTime);
            exposureBean._pk = "";
            exposureBean._pt = "课单列表页";
            exposureBean._pm = "";
            GalaxyReporter.reportEv(exposureBean);
        }
        // Runs whether or not a report was sent, so stale data under TAG never carries into the
        // next attach.
        EvDuManager.getInstance().unregisterKey(TAG);
    }

    private void reportMenuClick(INormalCMenu normalCMenu, int position) {
        if (normalCMenu == null) {
            return;
        }
        RCCBean rccBean = new RCCBean();
        // The fixed column is the default. If the activity supplies an outer bean, its column
        // replaces this value and the fixed label moves to _pm.
        rccBean.column = "推荐";
        if(getActivity() instanceof BaseActivity){
            GalaxyBean outerBean = ((BaseActivity) getActivity()).getActOuterGalaxy();
            if(outerBean != null){
                rccBean.column = outerBean.getColumn();
                rccBean._pm = "推荐";
            }
        }
        rccBean.id = normalCMenu.getCMenuId();
        // offset is the adapter position of the tapped card. For example, the first card on the
        // second grid row gives "3".
        rccBean.offset = String.valueOf(position);
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.type = "213";
        rccBean.pay_type = "free";
        rccBean.layout_type = "D";
        rccBean._pt = "课单列表页";
        GalaxyReporter.reportRcc(rccBean);
    }

    @Override
    protected int getPageSize() {
        // 21 items fill exactly 7 rows of the 3-column grid, so a page never ends on a partly
        // filled row.
        return 21;
    }

    class CourseOrderSpaceDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spaceWidth;
            outRect.right = spaceWidth;
        }
    }
}
