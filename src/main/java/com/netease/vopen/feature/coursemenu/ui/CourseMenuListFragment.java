/*
 * Shows a three-column grid of course menus, loaded page by page through the pull-to-refresh base
 * fragment, with the endpoint chosen by the menu type given to newInstance. It also times how long
 * each item stays on screen. Attaching a child view stamps a begin time. Detaching a child, or
 * hiding the fragment, turns a non-zero begin time into an EVBean queued on EVManager, and hiding
 * also sends the batch. Each list update stamps a refresh time on the items, which exposure and
 * click events report as their id. A click reports an entry event inside SigFragmentActivity and
 * an RCC event under MainCourseMenuTabFragment, then opens the course menu detail.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.adapter.NormalCMenuAdapter;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.coursemenu.beans.NormalCMenu;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选 全部
 */
@Deprecated
public class CourseMenuListFragment extends BasePullToRefreshRecyclerViewFragment<INormalCMenu> implements NormalCMenuAdapter.OnNormalCMenuClickListener {

    /**
     * 0 selects the all list, 1 the handpicked list and 2 the list by navId; any other value falls
     * back to the all list in getRequestUrl. It is read from the arguments in loadFirstPage.
     */
    private int menuType = 0;
    /**
     * Pixel padding applied to both the left and right of every grid cell; it stays 0 until
     * loadFirstPage converts 5dp.
     */
    private int itemSpacing;
    /**
     * Read from the "key_cmenu_nav_id" argument and sent as the navId request parameter only when
     * menuType is 2.
     */
    private String navId;

    /**
     * These keys must match the ones read in loadFirstPage exactly as spelled, including
     * "ket_has_top_margin"; otherwise the defaults of true are used.
     */
    public static CourseMenuListFragment newInstance(int courseMenuType, boolean pullToRefresh, boolean hasTopMargin) {
        CourseMenuListFragment fragment = new CourseMenuListFragment();

        Bundle params = new Bundle();
        params.putInt("key_course_menu_type", courseMenuType);
        params.putBoolean("key_pull_to_refresh", pullToRefresh);
        params.putBoolean("ket_has_top_margin", hasTopMargin);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_menu_list_frag;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        //统计条目曝光：进入屏幕时记录开始时间，离开屏幕时上报
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Items attached while the fragment is hidden are not stamped here;
                // startVisibleItemTiming stamps the visible ones when onFragShow runs.
                if (isShowed) {
                    ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
                    if (layoutParam instanceof RecyclerView.LayoutParams) {
                        int position = ((RecyclerView.LayoutParams) layoutParam).getViewAdapterPosition();
                        // The bounds check skips NO_POSITION (-1) and any position beyond
                        // dataList, which avoids indexing into the list with a stale or header
                        // position.
                        if (position >= 0 && position < dataList.size()) {
                            INormalCMenu cMenuHomeItem = dataList.get(position);
                            if (cMenuHomeItem instanceof EVTimeTracker) {
                                EVTimeTracker evItemBean = (EVTimeTracker) cMenuHomeItem;
                                evItemBean.setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
                if (layoutParam instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) layoutParam).getViewAdapterPosition();
                    if (position >= 0 && position < dataList.size()) {
                        INormalCMenu cMenuHomeItem = dataList.get(position);
                        if (cMenuHomeItem instanceof EVTimeTracker) {
                            EVTimeTracker evItemBean = (EVTimeTracker) cMenuHomeItem;
                            // A begin time of 0 means the item is not being timed. An exposure is
                            // queued only for a stamped item whose parent fragment is
                            // MainCourseMenuTabFragment.
                            if (evItemBean.getEVBeginTime() > 0) {
                                if (getParentFragment() != null) {
                                    if (getParentFragment() instanceof MainCourseMenuTabFragment) {
                                        EVBean evBean = buildEVBean(cMenuHomeItem, position);
                                        EVManager.getInstance().addEvent(evBean);
                                    }
                                }
                            }
                            // The timer is cleared whether or not an event was queued, so
                            // flushItemTiming cannot report the same on-screen stretch a second
                            // time.
                            evItemBean.setEVBeginTime(0);
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
    }

    /**
     * 每次刷新列表，或者追加列表时，记录条目的刷新时间
     */
    @Override
    protected void updateList(List<INormalCMenu> dataList, boolean forceRefresh) {
        // Only the items in the passed list get a refresh time. buildEVBean and buildRCCBean later
        // send this value as id and rid, which ties events to the load that produced the item.
        super.updateList(dataList, forceRefresh);
        for (INormalCMenu menu : dataList) {
            if (menu instanceof EVTimeTracker) {
                EVTimeTracker evItemBean = (EVTimeTracker) menu;
                evItemBean.setEVRefreshTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void setupRefreshList() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshView.setRefreshing();
                CourseMenuListFragment.this.onRefreshRequested();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CourseMenuListFragment.this.loadMore();
            }
        });

        // recyclerView, dataList and adapter are all assigned here. dataList must exist before
        // createAdapter runs, because the adapter is built around that list.
        recyclerView = refreshView.getRefreshableView();
        dataList = new ArrayList<>();
        adapter = createAdapter();

        // A span count of 3 gives three cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(spaceItemDecoration);

        // The menu adapter is wrapped in PullToRefreshAdapter, and the wrapper, not the menu
        // adapter itself, is what the RecyclerView uses.
        PullToRefreshAdapter headerAdapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);
    }

    @Override
    protected void loadFirstPage() {

        Bundle params = getArguments();
        // Without "key_course_menu_type" the arguments are ignored entirely: menuType stays 0 and
        // the PULL_FROM_START mode from setupRefreshList is kept.
        if (params != null && params.containsKey("key_course_menu_type")) {
            menuType = params.getInt("key_course_menu_type");
            navId = params.getString("key_cmenu_nav_id");

            boolean pullToRefresh = params.getBoolean("key_pull_to_refresh", true);
            if (pullToRefresh) {
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            // When the argument is absent the top gap defaults to true. It is applied only when
            // the adapter is a NormalCMenuAdapter, which createAdapter always returns.
            boolean hasTopGap = params.getBoolean("ket_has_top_margin", true);
            if (adapter != null && adapter instanceof NormalCMenuAdapter) {
                ((NormalCMenuAdapter) adapter).setHasTopGap(hasTopGap);
            }
        }

        itemSpacing = DeviceUtil.dpToPx(getContext(), 5);

        // menuType and navId are set before the base class loads the first page, since
        // getRequestUrl and getParams read them.
        super.loadFirstPage();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        NormalCMenuAdapter adapter = new NormalCMenuAdapter(getContext(), dataList, "");
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected Type getDataType() {
        // Gson builds concrete NormalCMenu objects, which the fragment then treats as INormalCMenu
        // items.
        return new TypeToken<List<NormalCMenu>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        if (menuType == 0) {
            return ApiEndpoints.courseListAllUrl;
        } else if (menuType == 1) {
            return ApiEndpoints.courseListHandpickUrl;
        } else if (menuType == 2){
            return ApiEndpoints.courseListByNavIdUrl;
        } else {
            return ApiEndpoints.courseListAllUrl;
        }
    }

    @Override
    protected Map<String, String> getParams() {

        // Only the nav-id list takes parameters: for example, menuType 2 with navId "x" gives
        // {navId=x, isHome=0}. Every other type returns null.
        if (menuType == 2){
            Map<String, String> map = new HashMap<>();
            map.put("navId", navId);
            map.put("isHome", "0");
            return map;
        } else {
            return null;
        }
    }

    @Override
    protected void showNoData() {
        super.showNoData();

        loadingView.showEmpty(-1, R.string.loading_no_data, -1);
    }

    @Override
    public void onItemClick(INormalCMenu iCMenu,int offset) {
        // The entry event is reported only when the host activity is a SigFragmentActivity.
        if (getActivity() instanceof SigFragmentActivity) {
            ENTRYXBean bean = new ENTRYXBean(null, null, "精选课单二级列表页面","","课单封面图精选课单");
            GalaxyReporter.reportEntryx(bean);
        }

        if (getParentFragment() != null) {
            if (getParentFragment() instanceof MainCourseMenuTabFragment) {
                // 精选tab或全部tab点击二级点击上报
                GalaxyReporter.reportRcc(buildRCCBean(iCMenu,offset));
            }
        }

        CourseOrderDetailActivity.start(getActivity(), iCMenu.getCMenuId(), 0);
    }

    /**
     * 构建曝光上报实体
     */
    private EVBean buildEVBean(INormalCMenu cMenuHomeItem, int position) {
        EVBean evBean = new EVBean();

        evBean.ids = cMenuHomeItem.getCMenuId();
        evBean.offsets = String.valueOf(position);
        if (cMenuHomeItem instanceof EVTimeTracker) {
            EVTimeTracker timeTracker = (EVTimeTracker) cMenuHomeItem;
            // The item's refresh time becomes the event id. dus is the time on screen: a begin
            // time of 1000 and a current time of 4500 give "3500". Both callers check for a begin
            // time above 0 first, so dus never measures from zero.
            evBean.id = String.valueOf(timeTracker.getEVRefreshTime());
            evBean.dus = String.valueOf(System.currentTimeMillis() - timeTracker.getEVBeginTime());
        }

        // 支持课单，所有都是课单
        evBean.types = String.valueOf(213);
        // These type, layout and pay values are fixed for every item this fragment reports.
        evBean.layout_types = "T";
        evBean.pay_types = "free";

        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            evBean.column = baseActivity.getColumn();
            // _pm is set only for types 0 and 1, so nav-id lists (type 2) leave it unset. Column
            // and _pm are both skipped when the activity is not a BaseActivity.
            if (menuType == 0) {
                evBean._pm = "全部tab";
            } else if (menuType == 1) {
                evBean._pm = "精选tab";
            }
        }

        return evBean;
    }

    private RCCBean buildRCCBean(INormalCMenu cMenuHomeItem, int position) {
        RCCBean rccBean = new RCCBean();

        rccBean.id = cMenuHomeItem.getCMenuId();
        if (cMenuHomeItem instanceof EVTimeTracker) {
            EVTimeTracker timeTracker = (EVTimeTracker) cMenuHomeItem;
            // rid is the item's refresh time from updateList, matching the id used in exposure
            // events. Items that do not track time leave rid unset.
            rccBean.rid = String.valueOf(timeTracker.getEVRefreshTime());
        }

        // 支持课单，所有都是课单
        rccBean.offset = String.valueOf(position);
        rccBean.type = String.valueOf(213);
        rccBean.layout_type = "T";
        rccBean.pay_type = "free";

        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            rccBean.column = baseActivity.getColumn();
            if (menuType == 0) {
                rccBean._pm = "全部tab";
            } else if (menuType == 1) {
                rccBean._pm = "精选tab";
            }
        }
        return rccBean;
    }

    /**
     * Stamps items whose index is in [first, last], so the item at last is stamped too. Items
     * outside that range keep whatever begin time they had.
     */
    public void startVisibleItemTiming() {
        // When nothing is laid out, both find calls return -1, so the range [-1, -1] matches no
        // index and nothing is stamped.
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = 0; i < dataList.size(); i++) {
                    INormalCMenu cMenuHomeItem = dataList.get(i);
                    if (i >= first && i <= last) {
                        if (cMenuHomeItem instanceof EVTimeTracker) {
                            EVTimeTracker evItemBean = (EVTimeTracker) cMenuHomeItem;
                            evItemBean.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the detach listener, this reports every stamped item regardless of the parent
     * fragment, then clears its timer so a later detach does not report it again.
     */
    private void flushItemTiming() {
        for (int i = 0; i < dataList.size(); i++) {
            INormalCMenu iMenu = dataList.get(i);
            if (iMenu instanceof EVTimeTracker) {
                EVTimeTracker evItemBean = (EVTimeTracker) iMenu;
                if (evItemBean.getEVBeginTime() > 0) {
                    EVBean evBean = buildEVBean(iMenu, i);
                    EVManager.getInstance().addEvent(evBean);
                    evItemBean.setEVBeginTime(0);
                }
            }
        }
    }

    @Override
    protected void onFragShow() {
        startVisibleItemTiming();
    }

    @Override
    protected void onFragHidden(long visibleDu) {
        // Pending timings are queued first so that sendToGalaxy includes them in the batch it
        // sends.
        flushItemTiming();
        EVManager.getInstance().sendToGalaxy();
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Each cell gets itemSpacing on both sides, so two neighbouring cards are separated by
            // twice that amount (10dp).
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }

    /** Loads the first page again (the home page's tab tapped twice). */
    public void refreshData() {
        // true is passed to the base request method, the same flag updateList receives as
        // forceRefresh.
        requestData(true);
    }
}
