/*
 * Shows the paged content list of one subscription account inside a parent
 * SubscribeNewDetailFragment. The base fragment requests getUrl with getParams and feeds the
 * results through onDataLoaded and refreshAdapter. The subscribe id is read from the arguments
 * when the first page loads. Header views supplied by the caller are added in initViews. Each
 * scroll sends an estimated pixel offset to the parent and forwards the event to the exposure
 * tracker. Exposure (EV) and click (RCC) beans are filled from the hosting activity's galaxy
 * context. An empty first page adds a 400dp empty-state header and notifies the EmptyListener.
 */
package com.netease.vopen.feature.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.netease.vopen.R;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseActionFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅号详情列表副Fragment
 */
public class SubscribeDetailListFragment extends BaseActionFragment {

    /**
     * Stays 0 until loadFirstPage copies it from the arguments.
     */
    private int subscribeId;
    /**
     * Only headers set through setHeaderViews before initViews runs are added to the list.
     */
    private List<View> headerViews;
    private EmptyListener emptyListener;

    public interface EmptyListener {
        void onEmpty();
    }

    public static SubscribeDetailListFragment newInstance(int subscribeId) {
        SubscribeDetailListFragment f = new SubscribeDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_subscribe_id", subscribeId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected boolean shouldShowRefreshToast() {
        return false;
    }

    @Override
    protected void loadFirstPage() {
        // Requires arguments created by newInstance; getArguments returns null for a fragment
        // built any other way.
        subscribeId = getArguments().getInt("key_subscribe_id");
        super.loadFirstPage();
    }

    @Override
    protected void showNoData() {
        loadingView.hide();
        // The empty state is added as a header, not as the list's empty view, so any caller
        // headers stay above it. Its fixed 400dp height is converted to pixels for the device
        // density.
        LoadingView noDataFooter = new LoadingView(getActivity());
        noDataFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getActivity(), 400.0F)));
        noDataFooter.showEmpty(-1, R.string.subscribe_no_data, -1);
        listView.addHeaderView(noDataFooter);
        refreshView.onRefreshComplete();
        // The listener is called after the refresh has completed, so the parent sees a settled
        // list.
        if (emptyListener != null)
            emptyListener.onEmpty();
    }

    public void setHeaderViews(List<View> headerViews) {
        this.headerViews = headerViews;
    }

    @Override
    protected boolean isShowMore() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (headerViews != null && headerViews.size() > 0) {
            for (View headerView : headerViews) {
                listView.addHeaderView(headerView);
            }
        }

        // The tracker is built over the same dataList the base list fills, so tracker positions
        // line up with the loaded items.
        galaxyAdapter = new ListViewEvTracker<SubscribeContent>(listView, dataList, "SubscribeDetailListFragment");
        galaxyAdapter.setProvider(new ListViewEvTracker.EvBeanProvider<SubscribeContent>() {
            @Override
            public EVBean createBean(SubscribeContent item, int pos) {
                try {
                    // If building the bean throws, for example on a missing field, the tracker's
                    // default bean is used so the exposure is still recorded.
                    return buildEvBean(item, pos);
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.createBean(item, pos);
                }
            }
        });
        // Pull-to-refresh is turned off; more items come only through load-more, which isShowMore
        // enables.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The instanceof check already excludes a null parent. The offset lets the parent
                // adjust its header as the list scrolls.
                if (getParentFragment() != null && getParentFragment() instanceof SubscribeNewDetailFragment) {
                    ((SubscribeNewDetailFragment) getParentFragment()).updateHeaderForOffset(getScrollOffset());
                }

                if (null != galaxyAdapter)
                    galaxyAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.subscribeDetailListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("subscribeId", String.valueOf(subscribeId));
        // A fixed set of content type codes is requested with every page.
        params.put("rtypes", "2,3,4,5,6,8,9,10,11,12,13");
        return params;
    }

    @Override
    protected void onDataLoaded(List<SubscribeContent> list, boolean isFirst) {
        if (list != null && !list.isEmpty()) {
            // Non-empty pages are marked on the tracker before the base class adds them. A first
            // page also calls onHidden on the tracker, the same call used when the fragment is
            // hidden.
            galaxyAdapter.markRefreshed(list);
        }
        if (isFirst) {
            galaxyAdapter.onHidden();
        }
        super.onDataLoaded(list, isFirst);
    }

    @Override
    protected void refreshAdapter(boolean isFirst) {
        if (isFirst) {
            // Only a first-page refresh calls beforeDataSetChanged; appended pages skip it.
            galaxyAdapter.beforeDataSetChanged();
        }
        super.refreshAdapter(isFirst);
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        if (galaxyAdapter != null) {
            galaxyAdapter.onShow();
        }
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        if (null != galaxyAdapter)
            galaxyAdapter.onHidden();
    }

    @Override
    protected void onListItemClick(View view, int i) {
        // The click position goes straight to the adapter, which must be a
        // SubscribeContentAdapter2 for the cast to succeed.
        SubscribeContent sc = ((SubscribeContentAdapter2) adapter).getSubscribeContent(i);
        reportItemExposure(sc, i);
        // The click is reported as an RCC first. The item then carries the column, the current
        // page and this subscribe id as referer_id into the action it triggers.
        sc.setBeanOuterGalaxy(GalaxyBean.obtain()
                .setColumn(getFragOuterColumn())
                .setRecPt(getFragCurrentPt())
                .setSubColumnJson("referer_id", String.valueOf(subscribeId)));
        VActionManager.performActionWithListener(getActivity(), sc, getActionListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }

    @Override
    public PageSource getActionListener() {
        return PageSource.SUBSCRIBE_DETAIL;
    }

    /**
     * Estimates the scroll distance by assuming every row is as tall as the first visible child.
     * For example, first visible position 3, child height 200 and child top -50 give 50 + 600 =
     * 650. Header views count as positions, so rows of mixed height make the value approximate.
     * With no children it returns 0.
     */
    public int getScrollOffset() {
        View child = listView.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int pos = listView.getFirstVisiblePosition();
        int top = -child.getTop() + pos * child.getHeight();
        return top;
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Created in initViews; null before that, which is why the scroll and visibility callbacks
     * check it.
     */
    public ListViewEvTracker<SubscribeContent> galaxyAdapter;

    /**
     * The bean id is the item's refresh time, not its content id. dus is the time since the item's
     * exposure began; begin 1000 and now 4000 give "3000". Outer galaxy fields are copied first,
     * and _pt and _rec_pt fall back to the activity's current and previous page names only when
     * still empty.
     */
    public EVBean buildEvBean(SubscribeContent item, int offset) {
        EVBean bean = new EVBean();
        bean.id = String.valueOf(item.getEVRefreshTime());
        bean.column = "";
        if (getActivity() instanceof BaseActivity) {
            bean.fromOuterGalaxy(((BaseActivity) getActivity()).getActOuterGalaxy());
            if (TextUtils.isEmpty(bean._pt)) {
                bean._pt = ((BaseActivity) getActivity()).getActCurrentPt();
            }
            if (TextUtils.isEmpty(bean._rec_pt)) {
                bean._rec_pt = ((BaseActivity) getActivity()).getActPrePt();
            }
        }
        bean.ids = item.getContentId();
        bean.offsets = String.valueOf(offset);
        bean.types = String.valueOf(item.getType());
        bean.pay_types = "free";
        bean.layout_types = "S";
        bean.dus = String.valueOf((System.currentTimeMillis() - item.getEVBeginTime()));
        UiLog.logInfo("SubscribeDetailListFragment", "evBean: " + bean.toString());
        return bean;
    }

    /**
     * Fills the click bean the same way buildEvBean fills the exposure bean, but with single-value
     * fields. rid carries the refresh time and id carries the content id. Any exception is printed
     * and the report is skipped.
     */
    public void reportItemExposure(SubscribeContent t, int position) {
        try {
            RCCBean rccBean = new RCCBean();
            if (getActivity() instanceof BaseActivity) {
                rccBean.fromOuterGalaxy(((BaseActivity) getActivity()).getActOuterGalaxy());
                if (TextUtils.isEmpty(rccBean._pt)) {
                    rccBean._pt = ((BaseActivity) getActivity()).getActCurrentPt();
                }
                if (TextUtils.isEmpty(rccBean._rec_pt)) {
                    rccBean._rec_pt = ((BaseActivity) getActivity()).getActPrePt();
                }
            }
            rccBean.layout_type = "S";
            rccBean.id = t.getContentId();
            rccBean.rid = String.valueOf(t.getEVRefreshTime());
            rccBean.offset = String.valueOf(position);
            rccBean.type = String.valueOf(t.getType());
            rccBean.pay_type = "free";
            GalaxyReporter.reportRcc(rccBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
