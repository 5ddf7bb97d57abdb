/*
 * Shows filtered course-menu results in a three-column grid, requesting courseListContentListUrl
 * with the classify ids, feature ids and category id taken from the arguments, 21 items per page.
 * setupViews registers a per-title page key with EvDuManager and hands the same key to the
 * adapter. When the RecyclerView detaches from its window, the EVBean collected under that key is
 * reported, if it holds offsets, and the key is unregistered. A click opens the course menu detail
 * with a GalaxyBean carrying the column and title, then reports an RCC event.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

/**
 * 筛选结果列表
 */
public class CourseOrderContentFragment extends BasePullToRefreshRecyclerViewFragment<INormalCMenu> implements NormalCMenuAdapter.OnNormalCMenuClickListener {

    private String classifyIds;
    private String featureIds;
    private int categoryId;
    private String pageTitle;
    private int itemSpacing;
    /**
     * The key is built as "CourseOrderContentFragment" plus the page title, so two pages with the
     * same title share one key, and a missing title yields the suffix "null".
     */
    private String pageKey;

    public static CourseOrderContentFragment newInstance(String title, String classifyIds, String featureIds, int id) {
        CourseOrderContentFragment fragment = new CourseOrderContentFragment();

        Bundle params = new Bundle();
        params.putString("name", title);
        params.putString("classifyIds", classifyIds);
        params.putString("featureIds", featureIds);
        params.putInt("id", id);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_menu_list_frag;
    }

    @Override
    protected void setupViews() {
        // The arguments and pageKey are set before super.setupViews(), because createAdapter
        // passes pageKey to the adapter and the key must already be registered.
        Bundle params = getArguments();
        if (params != null) {
            classifyIds = params.getString("classifyIds");
            featureIds = params.getString("featureIds");
            // A missing "id" argument reads as 0, which is then sent as "0".
            categoryId = params.getInt("id");
            pageTitle = params.getString("name");
        }

        itemSpacing = DeviceUtil.dpToPx(getContext(), 5);
        //页面key
        pageKey = "CourseOrderContentFragment" + pageTitle;
        EvDuManager.getInstance().registerKey(pageKey);
        super.setupViews();
    }

    @Override
    protected void setupRefreshList() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.setRefreshing();
                CourseOrderContentFragment.this.onRefreshRequested();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CourseOrderContentFragment.this.loadMore();
            }
        });

        recyclerView = refreshView.getRefreshableView();
        dataList = new ArrayList<>();
        adapter = createAdapter();

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(spaceItemDecoration);

        PullToRefreshAdapter headerAdapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);

        // This listener is on the RecyclerView itself, not on its children; only its detachment
        // from the window triggers the page-exit report.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                //列表从窗口移除时上报页面退出
                reportPageExit();
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        NormalCMenuAdapter adapter = new NormalCMenuAdapter(getContext(), dataList, pageKey);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<List<NormalCMenu>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.courseListContentListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("classifyIds", classifyIds);
        map.put("featureIds", featureIds);
        map.put("id", String.valueOf(categoryId));
        return map;
    }

    @Override
    protected void showNoData() {
        super.showNoData();

        loadingView.showEmpty(-1, R.string.loading_no_data, -1);
    }

    @Override
    public void onItemClick(INormalCMenu normalCMenu, int offset) {
        //课单列表进入课单详情
        GalaxyBean bean = GalaxyBean.obtain();
        // The detail page inherits the column from the activity's outer GalaxyBean when there is
        // one; otherwise no column is set on it.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            GalaxyBean gb = baseActivity.getActOuterGalaxy();
            if (gb != null) {
                bean.setColumn(gb.getColumn());
            }
        }
        bean.setRecPt("课单列表页");
        bean.setRecPm(pageTitle);

        // The detail page is opened first, and the click is reported afterwards using the same
        // offset the adapter supplied.
        CourseOrderDetailActivity.start(getActivity(), normalCMenu.getCMenuId(), 0, bean);
        //课单列表点击上报
        reportItemClick(normalCMenu, offset);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }

    /**
     * 生成eV，上报页面停留时间
     */
    private void reportPageExit() {
        EVBean evBean = EvDuManager.getInstance().getBean(pageKey);
        // A report is sent only when EvDuManager holds a bean with non-empty offsets. The key is
        // unregistered either way.
        if (evBean != null && !TextUtils.isEmpty(evBean.offsets)) {
            // The column defaults to the page title and is replaced by the outer column whenever
            // the host activity supplies one.
            evBean.column = pageTitle;
            if (getActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                GalaxyBean gb = baseActivity.getActOuterGalaxy();
                if (gb != null) {
                    evBean.column = gb.getColumn();
                    evBean._pm = pageTitle;
                }
            }
            // mRefreshTime comes from the base fragment and is shared by every item, unlike the
            // per-item refresh times used by CourseMenuListFragment.
            evBean.id = String.valueOf(mRefreshTime);
            evBean._pk = "";
            evBean._pt = "课单列表页";
            evBean._pm = "";

            GalaxyReporter.reportEv(evBean);
        }
        // Unregistering drops the key, so a later setupViews registers the page afresh.
        EvDuManager.getInstance().unregisterKey(pageKey);
    }

    /**
     * 生成RCCBean，上报课单点击
     */
    private void reportItemClick(INormalCMenu normalCMenu, int position) {
        // A null item is ignored and no click event is sent.
        if (normalCMenu == null) return;
        RCCBean recommendBean = new RCCBean();
        recommendBean.column = pageTitle;
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            GalaxyBean gb = baseActivity.getActOuterGalaxy();
            if (gb != null) {
                recommendBean.column = gb.getColumn();
                recommendBean._pm = pageTitle;
            }
        }
        recommendBean.id = normalCMenu.getCMenuId();
        recommendBean.offset = String.valueOf(position);
        recommendBean.rid = String.valueOf(mRefreshTime);
        recommendBean.type = "213";
        recommendBean.pay_type = "free";
        // Every click in this list reports layout "D", with the same fixed type "213" and pay type
        // as in the other list.
        recommendBean.layout_type = "D";
        recommendBean._pt = "课单列表页";

        GalaxyReporter.reportRcc(recommendBean);
    }

    @Override
    protected int getPageSize() {
        // A page of 21 items fills exactly seven rows of the three-column grid.
        return 21;
    }
}
