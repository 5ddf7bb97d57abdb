/*
 * Shows course menus in a three-column pull-to-refresh grid, where the request URL and parameters
 * depend on a menu type taken from the fragment arguments. It also times how long each item is
 * visible. A begin time is stamped on each EVTrackable item when its view attaches while the
 * fragment is shown, or on every visible position when the fragment is shown. When the view
 * detaches or the fragment is hidden, an EVBean carrying the elapsed time is queued in EvTracker
 * and the begin time is reset to zero. appendData stamps a refresh time on loaded items, which
 * both exposure and click beans carry as an id. Taps are reported and then open the course menu
 * detail screen.
 */
package com.netease.vopen.coursemenu.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.coursemenu.adapter.CourseMenuAdapter;
import com.netease.vopen.coursemenu.beans.INormalCMenu;
import com.netease.vopen.coursemenu.beans.NormalCMenu;
import com.netease.vopen.frag.BasePullToRefreshRecyclerviewFragment;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.EVTrackable;
import com.netease.vopen.util.galaxy.EvTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseMenuListFragment extends BasePullToRefreshRecyclerviewFragment<INormalCMenu> implements CourseMenuAdapter.OnMenuClickListener {

    /**
     * Chooses the endpoint: 0 all, 1 selected, 2 nav. Any other value keeps the all URL, because
     * getRequestUrl starts from it.
     */
    private int menuType = 0;
    /**
     * Sent only when menuType is 2, and read from the "key_cmenu_nav_id" argument.
     */
    private String navId;
    /**
     * Pixel gap for each side of a cell. It is 0 until loadInitialData converts 5dp.
     */
    private int itemSpace;

    /**
     * Puts itemSpace on both sides of every cell, so neighbouring cells sit 2 × itemSpace apart.
     * For example, 10 px per side gives a 20 px gap between columns.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = itemSpace;
            outRect.right = itemSpace;
        }
    }

    /**
     * loadInitialData reads these keys back. The refresh and top-margin flags default to true
     * there when absent.
     */
    public static CourseMenuListFragment newInstance(int menuType, boolean pullToRefresh, boolean isHomeNavBarShowed) {
        CourseMenuListFragment fragment = new CourseMenuListFragment();
        Bundle data = new Bundle();
        data.putInt("key_course_menu_type", menuType);
        data.putBoolean("key_pull_to_refresh", pullToRefresh);
        data.putBoolean("ket_has_top_margin", isHomeNavBarShowed);
        fragment.setArguments(data);

        return fragment;
    }



    @Override
    protected void setupViews() {
        super.setupViews();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Timing starts only while the fragment is shown, so items attached while it is
                // hidden get no begin time.
                if (isShowed) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp instanceof RecyclerView.LayoutParams) {
                        int pos = ((RecyclerView.LayoutParams) lp).f();
                        // Positions outside dataList are skipped, so a stale or negative position
                        // never indexes the list.
                        if (pos >= 0 && pos < dataList.size()) {
                            INormalCMenu cmenu = dataList.get(pos);
                            if (cmenu instanceof EVTrackable) {
                                ((EVTrackable)cmenu).setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) lp).f();
                    if (pos >= 0 && pos < dataList.size()) {
                        INormalCMenu cmenu = dataList.get(pos);
                        if (cmenu instanceof EVTrackable) {
                            // An event is emitted only for an item with a running timer (begin
                            // time > 0) inside MainCourseMenuTabFragment. The timer is zeroed
                            // either way, so reportVisibleEvents cannot report the same exposure a
                            // second time.
                            if (((EVTrackable)cmenu).getEVBeginTime() > 0
                                    && getParentFragment() != null && getParentFragment() instanceof MainCourseMenuTabFragment) {
                                EVBean evBean = buildEVBean(cmenu, pos);
                                EvTracker.getInstance().add(evBean);
                            }

                            ((EVTrackable)cmenu).setEVBeginTime(0);
                        }
                    }
                }
            }
        });

        recyclerView.a(mMiniPlayerScrollListener);
    }

    @Override
    protected void appendData(List<INormalCMenu> result, boolean fromCache) {
        // The refresh time is stamped after the base append and later becomes evBean.id and
        // rccBean.rid.
        super.appendData(result, fromCache);
        for (INormalCMenu cmenu : result) {
            if (cmenu instanceof EVTrackable) {
                ((EVTrackable)cmenu).setEVRefreshTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void initRefreshView() {
        super.initRefreshView();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
    }

    @Override
    protected void loadInitialData() {
        // The arguments are applied before super.loadInitialData runs, so menuType, navId and
        // itemSpace are already set for that call.
        Bundle data = getArguments();

        if (data != null) {
            // Without the type key, menuType stays 0 and the refresh mode and top margin are left
            // untouched.
            if (data.containsKey("key_course_menu_type")) {
                menuType = data.getInt("key_course_menu_type");

                navId = data.getString("key_cmenu_nav_id");

                boolean pulltorefresh = data.getBoolean("key_pull_to_refresh", true);
                if (pulltorefresh) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                boolean hasTopMargin = data.getBoolean("ket_has_top_margin", true);
                if (adapter != null && adapter instanceof CourseMenuAdapter) {
                    ((CourseMenuAdapter)adapter).setHasTopMargin(hasTopMargin);
                }
            }
        }

        // itemSpace is used by SpaceItemDecoration.
        itemSpace = DensityUtil.dp2px(getContext(), 5);

        super.loadInitialData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_menu_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        CourseMenuAdapter adapter = new CourseMenuAdapter(getContext(), dataList);
        adapter.setOnMenuClickListener(this);
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // The TypeToken keeps the generic element type, so Gson builds NormalCMenu objects that
        // the list holds as INormalCMenu.
        Type type = new TypeToken<List<NormalCMenu>>() {}.getType();
        return type;
    }

    @Override
    protected String getRequestUrl() {
        String url = ApiUrls.URL_COURSE_MENU_ALL;
        // For example, menuType 2 gives URL_COURSE_MENU_NAV and menuType 5 gives
        // URL_COURSE_MENU_ALL.
        if (menuType == 0) {
            url = ApiUrls.URL_COURSE_MENU_ALL;
        } else if (menuType == 1) {
            url = ApiUrls.URL_COURSE_MENU_SELECTED;
        } else if (menuType == 2) {
            url = ApiUrls.URL_COURSE_MENU_NAV;
        }

        return url;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Returns null for every type except 2. Type 2 sends navId and isHome "0".
        Map<String, String> params = null;

        if (menuType == 2) {
            params = new HashMap<>();
            params.put("navId", navId);
            params.put("isHome", "0");
        }

        return params;
    }


    public void scrollToTop() {
        // canScrollVertically(-1) is true when content remains above. Once the list is at the top,
        // the same call starts a refresh instead.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.b(0);
        } else {
            refreshView.setRefreshing();
        }
    }

    @Override
    protected void showNoData() {
        super.showNoData();
        loadingView.showEmpty(-1, R.string.loading_no_data, -1);
    }

    @Override
    public void onClick(INormalCMenu menu, int pos) {
        // The entry report is sent only when the host is SigFragmentActivity, and the click report
        // only under MainCourseMenuTabFragment. Detail always opens with the menu id.
        if (getActivity() instanceof  SigFragmentActivity) {
            ENTRYXBean entryxBean = new ENTRYXBean("精选课单二级列表页面", "", "课单封面图精选课单");
            GalaxyReporter.reportEntryX(entryxBean);
        }

        if (getParentFragment() != null && getParentFragment() instanceof MainCourseMenuTabFragment) {
            RCCBean rccBean = buildRCCBean(menu, pos);
            GalaxyReporter.reportRcc(rccBean);
        }

        CourseOrderDetailActivity.start(getActivity(), menu.getCMenuId(), 0);
    }

    /**
     * dus is the current time minus the begin time; an item stamped 1500 ms ago gives "1500".
     * column and _pm are set only inside a BaseActivity, and _pm only for types 0 and 1, so type 2
     * leaves it unset.
     */
    private EVBean buildEVBean(INormalCMenu menu, int pos) {
        EVBean evBean = new EVBean();
        evBean.ids = menu.getCMenuId();
        evBean.offsets = String.valueOf(pos);
        if (menu instanceof EVTrackable) {
            evBean.id = String.valueOf(((EVTrackable)menu).getEVRefreshTime());
            evBean.dus = String.valueOf(System.currentTimeMillis() - ((EVTrackable)menu).getEVBeginTime());
        }
        evBean.types = String.valueOf(213);
        evBean.layout_types = "T";
        evBean.pay_types = "free";

        if (getActivity() instanceof BaseActivity) {
            evBean.column = ((BaseActivity)getActivity()).getColumn();
            if (menuType == 0) {
                evBean._pm = "全部tab";
            } else if (menuType == 1) {
                evBean._pm = "精选tab";
            }
        }
        return evBean;
    }

    /**
     * Mirrors buildEVBean with singular field names and no duration.
     */
    private RCCBean buildRCCBean(INormalCMenu menu, int pos) {
        RCCBean rccBean = new RCCBean();
        rccBean.id = menu.getCMenuId();
        rccBean.offset = String.valueOf(pos);
        if (menu instanceof EVTrackable) {
            rccBean.rid = String.valueOf(((EVTrackable)menu).getEVRefreshTime());
        }
        rccBean.type = String.valueOf(213);
        rccBean.layout_type = "T";
        rccBean.pay_type = "free";

        if (getActivity() instanceof BaseActivity) {
            rccBean.column = ((BaseActivity)getActivity()).getColumn();
            if (menuType == 0) {
                rccBean._pm = "全部tab";
            } else if (menuType == 1) {
                rccBean._pm = "精选tab";
            }
        }
        return rccBean;
    }


    /**
     * Marks positions from firstVisibleItem up to and including lastVisibleItem, e.g. 3 and 8
     * start timers on items 3 to 8.
     */
    public void markVisibleBeginTime() {
        if (recyclerView != null) {
            GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
            if (glm != null) {
                int firstVisibleItem = glm.p();
                int lastVisibleItem = glm.q();
                // Walks the whole list and stamps only indexes between firstVisibleItem and
                // lastVisibleItem. If that range lies outside the list, nothing is stamped.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i >= firstVisibleItem && i <= lastVisibleItem) {
                        INormalCMenu menu = dataList.get(i);
                        if (menu instanceof EVTrackable) {
                            ((EVTrackable)menu).setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    private void reportVisibleEvents() {
        // Reports every item whose timer is running, whether attached or not. Unlike the detach
        // path, it does not check the parent fragment.
        for (int i = 0; i < dataList.size(); i++) {
            INormalCMenu menu = dataList.get(i);
            if (menu instanceof EVTrackable) {
                if (((EVTrackable) menu).getEVBeginTime() > 0) {
                    EVBean evBean = buildEVBean(menu, i);
                    EvTracker.getInstance().add(evBean);

                    ((EVTrackable) menu).setEVBeginTime(0);
                }
            }
        }
    }

    @Override
    protected void onFragShow() {
        // Restarts timers for the rows already on screen, because the attach listener skipped them
        // while the fragment was hidden.
        markVisibleBeginTime();
    }

    @Override
    protected void onFragHidden(long duration) {
        // Pending exposures are queued first so they are included in the upload.
        reportVisibleEvents();
        EvTracker.getInstance().upload();
    }

}
