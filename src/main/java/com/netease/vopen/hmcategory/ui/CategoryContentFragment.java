/*
 * Shows one category's content as a two-column pull-to-refresh grid paged by a server cursor, and,
 * when hosted in HomeActivity with a positive nav id, a horizontal row of course menus added as a
 * list header. CategoryContentPresenter and CourseMenuPresenter fetch data and call back into
 * onContentLoaded, onLoadError and onMenuLoaded, which update contentList, menuList and the
 * adapters. The cursor field links loadData to onContentLoaded: an empty cursor marks a first-page
 * request, and an empty returned cursor ends paging. Exposure analytics stamp a begin time on
 * items as they become visible, on attach or onFragShow, and turn those stamps into EVBean events
 * on detach or onFragHidden; clicks send RCCBean events.
 */
package com.netease.vopen.hmcategory.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.coursemenu.presenter.CourseMenuPresenter;
import com.netease.vopen.feature.coursemenu.ui.CourseMenuListFragment;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.hmcategory.adapter.CategoryContentAdapter;
import com.netease.vopen.hmcategory.bean.CategoryContentBean;
import com.netease.vopen.hmcategory.presenter.CategoryContentPresenter;
import com.netease.vopen.hmcategory.view.CategoryContentView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.format.NumberFormatUtils;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.request.PidSubmitter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentFragment extends BaseFragment implements CourseMenuPresenter.OnCourseMenuListener, CategoryContentView {

    boolean userVisible;

    private CategoryContentPresenter contentPresenter = null;
    private CourseMenuPresenter menuPresenter;

    /**
     * Defaults used until readArguments runs; the key_type argument fills keyType, not type, so
     * type stays 2 unless the host is HomeActivity or setType changes it.
     */
    private int contentType = 1;
    private int type = 2;
    private int keyType = 1;

    private int navId;
    private String classifyId;
    private String columnName;
    /**
     * Paging cursor sent with each load; empty requests the first page, and onContentLoaded
     * replaces it with the cursor the server returns.
     */
    private String cursor = "";

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected PullToRefreshAdapter headerAdapter;
    private CategoryContentAdapter contentAdapter;
    private ViewGroup rootView;

    /**
     * Passed to CategoryContentAdapter in initViews and afterwards only changed in place with
     * clear and addAll, never reassigned.
     */
    private ArrayList<CategoryContentBean> contentList = new ArrayList<CategoryContentBean>();

    /**
     * Replaced by showMenus with the latest non-empty menu list and read by the menu exposure
     * methods.
     */
    private List<INormalCMenu> menuList = new ArrayList<>();
    private ViewGroup attentionTopView;
    /**
     * Pixel sizes for the menu cards, computed in readArguments from 10, 15 and 102 dp.
     */
    private int smallMargin, largeMargin, itemWidth, itemWidthPlaceholder;
    private boolean isHome = false;

    /**
     * Builds a fragment without a nav id; readArguments then reads -1, so loadData never requests
     * course menus for it.
     */
    public static CategoryContentFragment newInstance(int contentType, int type,
                                                      String classifyId, String name) {

        Bundle args = new Bundle();
        args.putInt("key_content_type", contentType);
        args.putInt("key_type", type);
        args.putString("key_classifyId", classifyId);
        args.putString("key_name", name);

        CategoryContentFragment fragment = new CategoryContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A positive navId here lets loadData request the menu header when the host is HomeActivity.
     */
    public static CategoryContentFragment newInstance(int contentType, int navId, int type,
                                                      String classifyId, String name) {

        Bundle args = new Bundle();
        args.putInt("KEY_NAV_ID", navId);
        args.putInt("key_content_type", contentType);
        args.putInt("key_type", type);
        args.putString("key_classifyId", classifyId);
        args.putString("key_name", name);


        CategoryContentFragment fragment = new CategoryContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isHome must be set before readArguments, which uses it to choose type 1, and before
        // loadData, which gates the menu request on it.
        isHome = getActivity() instanceof HomeActivity;
        rootView = (ViewGroup)inflater.inflate(R.layout.category_content_frag, container, false);
        readArguments();
        initViews();
        // The first-page load starts here, so presenter callbacks may arrive after this view has
        // been returned.
        loadData(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentPresenter != null) {
            // Releases the content presenter together with the view it reports to.
            contentPresenter.destroy();
        }
    }

    private void initViews() {
        loadingView = (LoadingView)rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        loadingView.setType(1);
        refreshView = (PullToRefreshRecyclerView)rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        // Pull-down only; loading further pages goes through the separate load-more listener,
        // which onContentLoaded enables or disables from the cursor.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
                GalaxyReporter.reportListRefresh(columnName, "down", "manual", "pull");
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
                GalaxyReporter.reportListRefresh(columnName, "up", "manual", "pull");
            }
        });

        recyclerView = refreshView.getRefreshableView();
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        contentAdapter = new CategoryContentAdapter(getActivity(), contentList);
        contentAdapter.setOnItemClickListener(new CategoryContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                onContentClick(contentList.get(pos));
                // The click event carries the same column, type, refreshTime and layout "D" as
                // this item's exposure event.
                GalaxyReporter.reportRcc(buildContentRCCBean(contentList.get(pos), pos));
            }
        });

        // Wraps the content adapter so showMenus can add the menu row as a header later; the
        // RecyclerView holds only this wrapper.
        headerAdapter = new PullToRefreshAdapter(contentAdapter);
        recyclerView.setAdapter(headerAdapter);

        // Track exposure time of items attached to and detached from the list
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Timers start only while this fragment is shown and its column matches the host
                // activity's current column, so sibling category pages do not start their own.
                if (!isShowed) return;
                if (getActivity() instanceof BaseActivity && !TextUtils.isEmpty(((BaseActivity)getActivity()).getColumn()) && ((BaseActivity)getActivity()).getColumn().equals(columnName)) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if(params instanceof RecyclerView.LayoutParams) {
                        int position = ((RecyclerView.LayoutParams)params).getViewLayoutPosition();
                        if(position < contentList.size()) {
                            CategoryContentBean bean = contentList.get(position);
                            if(bean instanceof EVTimeTracker) {
                                bean.setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if(params instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams)params).getViewLayoutPosition();
                    if(position < contentList.size() && position >= 0) {
                        CategoryContentBean bean = contentList.get(position);
                        if(bean instanceof EVTimeTracker) {
                            long start = bean.getEVBeginTime();
                            // A start of 0 means no timer is running, either never stamped or
                            // already reported, so nothing is sent; resetting to 0 keeps
                            // reportContentExposure from sending the same exposure again.
                            if(start > 0) {
                                EVBean ev = buildContentEVBean(bean, position);
                                EVManager.getInstance().addEvent(ev);
                            }
                            bean.setEVBeginTime(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-attaches the wrapper if the RecyclerView has no adapter, otherwise notifies it so every
     * row is rebound.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(headerAdapter);
        else
            headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onContentLoaded(List<CategoryContentBean> data, String cursor) {
        // The callback can arrive while the host is closing; view updates are skipped then.
        if (getActivity().isFinishing()) return;
        // The tip must be shown before onRefreshComplete, which ends the refreshing state this
        // check reads.
        if (isHome && refreshView.isRefreshing()) {
            refreshView.showRefreshTip(getString(R.string.refresh_suc));
        }
        refreshView.onRefreshComplete();

        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // Each loaded bean gets the load time as refreshTime, later sent as the id or rid of its
        // exposure and click events.
        for(CategoryContentBean bean : data) {
            bean.refreshTime = System.currentTimeMillis();
        }
        // this.cursor still holds the request's cursor, and empty means a first page, so the list
        // is replaced. Example: a refresh sends "" and gets "c1", so the list is cleared and
        // refilled and load-more is enabled; load-more then sends "c1" and gets "", so rows are
        // appended and load-more is disabled.
        showContents(data, TextUtils.isEmpty(this.cursor));
        this.cursor = cursor;
        if (TextUtils.isEmpty(this.cursor)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }


    @Override
    public void onLoadError(int code, String msg) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code -1 shows the network-off message; any other code shows the generic try-later
        // message.
        ToastUtil.show(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
        // Rows already shown stay on error; the retry screen appears only when nothing has been
        // loaded.
        if (contentList.size() == 0)
            loadingView.showRetry();
    }

    public void readArguments() {
        Bundle args = getArguments();
        // Defaults apply when a key is missing; navId falls back to -1, which keeps menus from
        // loading.
        contentType = args.getInt("key_content_type", 1);
        keyType = args.getInt("key_type", 1);
        classifyId = args.getString("key_classifyId");
        navId = args.getInt("KEY_NAV_ID", -1);
        columnName = args.getString("key_name");
        smallMargin = DensityUtil.dpToPx(10);
        largeMargin = DensityUtil.dpToPx(15);
        itemWidth = DensityUtil.dpToPx(102);

        contentPresenter = new CategoryContentPresenter(this);
        menuPresenter = new CourseMenuPresenter(this);

        // Inside HomeActivity the request type is forced to 1 instead of the default 2.
        if (isHome) {
            type = 1;
        }
    }

    protected void loadData(boolean isRefresh) {
        // A refresh restarts from the first page and re-enables load-more; the full-screen loading
        // view appears only when the list is empty, so a pull refresh keeps the old rows visible.
        if (isRefresh) {
            cursor = "";
            refreshView.enableLoadMore();
            if (contentList.size() == 0)
                loadingView.showLoading();
        }
        contentPresenter.loadContent(contentType, type, keyType, classifyId, cursor);
        // Menus reload only on refreshes, only inside HomeActivity and only with a positive nav
        // id.
        if (isHome && isRefresh && navId > 0) {
            menuPresenter.loadMenus(String.valueOf(navId), true);
        }
    }

    protected void showContents(List<CategoryContentBean> contents, boolean isRefresh) {

        // Tags every bean with this column and gathers the pids of items of type 1, 2 or 99 into
        // one batch submitted before the list changes.
        List<String> list = new ArrayList<>();
        // 设置专栏
        for (CategoryContentBean bean : contents){
            bean.setColumn(columnName);
            int type = bean.getType();
            if (type == 1 || type == 99 || type == 2){
                list.add(bean.getPid());
            }
        }
        new PidSubmitter(null).submitPids(list);

        // On a refresh, the old rows are dropped and the new ones added before a single adapter
        // refresh.
        if (isRefresh) contentList.clear();
        if (contents != null)
            contentList.addAll(contents);
        if (contentList.size() == 0)
            loadingView.showEmpty(R.string.loading_no_content, true);
        else
            loadingView.hide();
        refreshAdapter();
        // After a refresh the grid returns to the first row, because the old scroll position
        // belonged to the replaced data.
        if (isRefresh && contentList != null && contentList.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void onContentClick(CategoryContentBean bean) {
        if (bean != null){
            // The column is set again before dispatching, so the action always sees this
            // fragment's column name.
            bean.setColumn(columnName);
            VActionManager.performAction((BaseActivity) getActivity(), bean);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * A different type reloads from the first page; setting the current type does nothing.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            loadData(true);
        }
    }

    private void showMenus(List<INormalCMenu> menus) {
        // A null or empty list, or a detached fragment, leaves the current header unchanged.
        if (menus == null || menus.size() <= 0||getActivity()==null) {
            return;
        }

        this.menuList = menus;

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header is inflated and added once; later calls reuse attentionTopView and rebuild
        // only its cards.
        if (isHome && headerAdapter.getHeaderCount() == 0) {
            attentionTopView = (ViewGroup) inflater.inflate(R.layout.main_tab_attention_top, null, false);
            headerAdapter.addHeaderView(attentionTopView);
            refreshAdapter();
        }

        ((LinearLayout) attentionTopView.findViewById(R.id.main_attention_more_layout))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putInt("key_course_menu_type", 2);
                        args.putString("key_cmenu_nav_id", String.valueOf(navId));
                        // Opens the full course-menu list for this nav id, titled with the column
                        // name.
                        SigFragmentActivity.startFragment(getContext(), args,CourseMenuListFragment.class, 0, columnName + "精选课单");
                    }
                });
        LinearLayout layout = (LinearLayout) attentionTopView.findViewById(R.id.tab_attention_layout);
        // Old cards are removed first, so a reload replaces the row instead of appending to it.
        layout.removeAllViews();

        // 设置参数
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final INormalCMenu menu = menus.get(i);
            View item = inflater.inflate(R.layout.item_cmenu_normal_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth , ViewGroup.LayoutParams.WRAP_CONTENT);

            // First card gets a 15dp left margin, the last gets 10dp left and 15dp right, and the
            // others 10dp left; with three menus that is 15, 10, then 10 and 15. A single menu
            // takes only the first branch and has no right margin.
            if (i == 0) {
                params.leftMargin = largeMargin;
            } else if (i == menus.size() -1) {
                params.leftMargin = smallMargin;
                params.rightMargin = largeMargin;
            } else {
                params.leftMargin = smallMargin;
            }

            item.setLayoutParams(params);
            SimpleDraweeView imageView = (SimpleDraweeView)item.findViewById(R.id.item_cmenu_normal_sdv);
            TextView titelTv = (TextView) item.findViewById(R.id.item_cmenu_normal_title_tv);
            TextView storeTv = (TextView) item.findViewById(R.id.item_cmenu_normal_store_tv);

            ImageLoader.load(imageView, menu.getAvatarImageUrl());
            titelTv.setText(menu.getTitle());
            storeTv.setText(NumberFormatUtils.format(menu.getStoreCnt()));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseOrderDetailActivity.start(getActivity(), menu.getCMenuId(), 0);

                    // galaxy
                    GalaxyReporter.reportRcc(buildMenuRCCBean(menu, position));
                }
            });

            layout.addView(item);
        }
        // Resets the header's own scroll offset after its cards are rebuilt.
        attentionTopView.scrollTo(0, 0);

    }

    public void scrollToTopOrRefresh() {
        // canScrollVertically(-1) is true when the list is not at the top: a call then scrolls up,
        // and a call at the top starts a refresh.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
            return;
        }
        refreshView.setRefreshing();
    }

    /**
     * The duration is now minus evBeginTime, so callers pass only beans with a non-zero begin
     * time, and both callers check this. Example: stamped at 10000 ms and reported at 13500 ms
     * gives dus "3500".
     */
    private EVBean buildContentEVBean(CategoryContentBean bean, int position) {
        EVBean ev = new EVBean();
        ev.column = columnName;
        ev.ids = bean.getContentId();
        ev.offsets = String.valueOf(position);
        ev.id = String.valueOf(bean.refreshTime);
        ev.types = String.valueOf(bean.getType());
        ev.pay_types = "free";
        ev.layout_types = "D";
        ev.dus = String.valueOf(System.currentTimeMillis() - bean.evBeginTime);
        ev._pk = classifyId;
        ev._pt = "LIST页";
        ev._pm = "信息流";

        return ev;
    }

    /**
     * Menus that are not EVTimeTracker report id "0" and duration "0". The value 213 and layout "H"
     * are shared with buildMenuRCCBean so menu clicks and exposures match.
     */
    private EVBean buildMenuEVBean(INormalCMenu menu, int position) {
        EVBean ev = new EVBean();
        ev.column = columnName;
        ev.ids = menu.getCMenuId();
        ev.offsets = String.valueOf(position);
        ev.id = String.valueOf((menu instanceof EVTimeTracker) ? ((EVTimeTracker)menu).getEVRefreshTime() : 0L);
        ev.types = String.valueOf(213);
        ev.pay_types = "free";
        ev.layout_types = "H";
        ev.dus = (menu instanceof EVTimeTracker) ? String.valueOf(System.currentTimeMillis() - ((EVTimeTracker)menu).getEVBeginTime()) : "0";
        ev._pk = classifyId;
        ev._pt = "LIST页";
        ev._pm = "精选课单";

        return ev;
    }

    /**
     * Click counterpart of buildContentEVBean, with the same column, type, layout "D" and page
     * fields but no duration.
     */
    private RCCBean buildContentRCCBean(CategoryContentBean bean, int position) {
        RCCBean rcc = new RCCBean();
        rcc.column = columnName;
        rcc.id = bean.getContentId();
        rcc.offset = String.valueOf(position);
        rcc.rid = String.valueOf(bean.refreshTime);
        rcc.type = String.valueOf(bean.getType());
        rcc.pay_type = "free";
        rcc.layout_type = "D";
        rcc._pk = classifyId;
        rcc._pt = "LIST页";
        rcc._pm = "信息流";

        return rcc;
    }

    private RCCBean buildMenuRCCBean(INormalCMenu menu, int position) {
        RCCBean rcc = new RCCBean();
        rcc.column = columnName;
        rcc.id = String.valueOf(menu.getCMenuId());
        rcc.offset = String.valueOf(position);
        rcc.rid = String.valueOf((menu instanceof EVTimeTracker) ? ((EVTimeTracker)menu).getEVRefreshTime() : 0L);
        rcc.type = String.valueOf(213);
        rcc.pay_type = "free";
        rcc.layout_type = "H";
        rcc._pk = classifyId;
        rcc._pt = "LIST页";
        rcc._pm = "精选课单";

        return rcc;
    }

    /**
     * Stamps the start time for content whose index is at least start and at most end, and for every
     * trackable menu. reportContentExposure later sends only stamped content.
     */
    public void trackVisibleItems() {
        if(recyclerView != null) {
            // Visible positions come from the layout manager; when nothing is laid out, both are
            // -1 and no content bean is stamped.
            GridLayoutManager layout = (GridLayoutManager)recyclerView.getLayoutManager();
            if(layout != null) {
                int start = layout.findFirstVisibleItemPosition();
                int end = layout.findLastVisibleItemPosition();
                for(int i = 0; i < contentList.size(); i++) {
                    CategoryContentBean bean = contentList.get(i);
                    if(i >= start && i <= end) {
                        bean.setEVBeginTime(System.currentTimeMillis());
                    }

                }
            }
        }

        // Every trackable menu is stamped, whether or not the header row is on screen.
        if(menuList != null && menuList.size() > 0) {
            for(int i = 0; i < menuList.size(); i++) {
                INormalCMenu menu = menuList.get(i);
                if(menu instanceof EVTimeTracker) {
                    ((EVTimeTracker)menu).setEVBeginTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Sends an event for each content item whose timer is still running and clears its stamp;
     * items already reported on detach hold 0 and are skipped.
     */
    private void reportContentExposure() {
        for(int i = 0; i < contentList.size(); i++) {
            CategoryContentBean bean = contentList.get(i);
            if(bean instanceof EVTimeTracker && bean.getEVBeginTime() > 0) {
                EVBean ev = buildContentEVBean(bean, i);
                EVManager.getInstance().addEvent(ev);
                bean.setEVBeginTime(0);
            }
        }
    }

    /**
     * Unlike reportContentExposure, every menu in menuList is sent, with no begin-time check.
     */
    private void reportMenuExposure() {
        if(menuList != null && menuList.size() > 0) {
            for(int i = 0; i < menuList.size(); i++) {
                INormalCMenu menu = menuList.get(i);
                EVBean ev = buildMenuEVBean(menu, i);
                EVManager.getInstance().addEvent(ev);
            }
        }
    }

    @Override
    protected void onFragShow() {
        // Starts timers for whatever is visible when the fragment comes into view.
        trackVisibleItems();
    }

    @Override
    protected void onFragHidden(long duration) {
        // Running timers are turned into events before the batch is sent, so the send includes
        // this hide's exposures.
        reportContentExposure();
        reportMenuExposure();
        EVManager.getInstance().sendToGalaxy();
    }

    @Override
    public void onMenuLoaded(List<INormalCMenu> menuList) {
        // Late, null or empty results are dropped, keeping any header already shown.
        if (getActivity() == null || getActivity().isFinishing() || menuList == null || menuList.size() <= 0) {
            return;
        }
        // Stamps the load time as each trackable menu's refresh time, later used as the id or rid
        // of its events.
        for(INormalCMenu menu : menuList) {
            if(menu instanceof EVTimeTracker) {
                ((EVTimeTracker)menu).setEVRefreshTime(System.currentTimeMillis());
            }
        }
        showMenus(menuList);


    }

    @Override
    public void onMenuError(int err, String errMsg) {
    }
}
