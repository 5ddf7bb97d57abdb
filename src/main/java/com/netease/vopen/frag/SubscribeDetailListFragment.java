/*
 * Shows one subscription's content items in a list with load-more. The items are fetched, without
 * cache, from the subscription detail list endpoint using the subscribeId passed in the arguments.
 * Header views handed in through setHeaderViews are added when the list is set up, and each scroll
 * reports an estimated pixel offset to a parent SubscribeNewDetailFragment. When there is no data,
 * a message appears inside the list and an optional listener is told.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constant.StatPage;
import com.netease.vopen.util.DisplayUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeDetailListFragment extends BaseActionFragment {


    public interface OnEmptyListener {
        void onEmpty();
    }

    private int subscribeId;

    /**
     * Must be set before setupList runs; setting it later adds nothing to the list.
     */
    private List<View> headerViews;

    private OnEmptyListener emptyListener;

    public static SubscribeDetailListFragment newInstance(int subscribeId) {
        SubscribeDetailListFragment f = new SubscribeDetailListFragment();
        Bundle args = new Bundle();
        args.putInt("key_subscribe_id", subscribeId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void readArguments() {
        subscribeId = getArguments().getInt("key_subscribe_id");
        super.readArguments();
    }

    @Override
    protected void showEmptyState() {
        loadingView.hideLoading();
        // The message is added as a 400dp-tall list header instead of being shown in loadingView,
        // so it sits below any header views already in the list.
        LoadingView lv = new LoadingView(getActivity());
        lv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(getActivity(), 400)));
        lv.setContent(-1, R.string.subscribe_no_data, -1);
        recyclerView.addHeaderView(lv);
        refreshView.onRefreshComplete();
        // Optional; the detail page uses it to switch its root background to white.
        if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    public void setHeaderViews(List<View> headerViews) {
        this.headerViews = headerViews;
    }

    @Override
    protected void setupList() {
        super.setupList();
        if (headerViews != null && headerViews.size() > 0) {
            for (View v : headerViews) {
                recyclerView.addHeaderView(v);
            }
        }
        // Pull-down refresh is turned off for this list.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a SubscribeNewDetailFragment parent receives the offset, which drives its
                // collapsing title bar; hosted anywhere else, scrolling reports nothing.
                if (getParentFragment() != null && getParentFragment() instanceof SubscribeNewDetailFragment) {
                    ((SubscribeNewDetailFragment) getParentFragment()).onScrollChanged(getScrollOffset());
                }
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.SUBSCRIBE_DETAIL_LIST_URL;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // The map carries the request parameters: the subscription id and a fixed list of item
        // types to return.
        Map<String, String> headers = new HashMap<>();
        headers.put("subscribeId", String.valueOf(subscribeId));
        headers.put("rtypes", "2,3,4,5,6,8,9,10,11,12,13");
        return headers;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    public StatPage getStatType() {
        return StatPage.SUBSCRIBE_DETAIL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }

    /**
     * 获取滚动偏移量
     *
     * @return 偏移量
     */
    public int getScrollOffset() {
        // Estimates pixel scroll as if every row above had the first visible child's height, e.g.
        // first visible position 3, child height 200, child top -50 gives 3*200 - (-50) = 650; an
        // empty list gives 0.
        int scrollY = 0;
        View firstView = recyclerView.getChildAt(0);
        if (firstView != null) {
            int firstItemTop = firstView.getTop();
            int firstVisiblePosition = recyclerView.getFirstVisiblePosition();
            scrollY = firstVisiblePosition * firstView.getHeight() - firstItemTop;
        }
        return scrollY;
    }

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }
}
