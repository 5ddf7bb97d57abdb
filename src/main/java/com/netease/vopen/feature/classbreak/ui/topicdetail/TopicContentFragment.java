/*
 * Shows the contents of one topic in a pull-to-refresh RecyclerView, loaded page by page through
 * TopicDetailModel with a cursor. Loads start from onLoadArguments, pull refresh, load more, the
 * retry button, a deleted-question event and setFilter, and all of them go through loadData. The
 * model answers through the Observer update with result type 102, which leads to onResult.
 * onResult uses an empty cursor to tell a refresh from a next page, then stores the next cursor.
 * EventBus and observer registration are tied to the view's lifecycle: onCreateView adds them and
 * onDestroyView removes them.
 */
package com.netease.vopen.feature.classbreak.ui.topicdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.TopicContentBean;
import com.netease.vopen.feature.classbreak.ui.black.BlackActivity;
import com.netease.vopen.feature.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TopicContentFragment extends PCBaseFragment implements Observer {

    public interface RetryListener {
        public void onRetry();
    }

    protected LoadingView loadingView;

    private View maskerView;

    /**
     * Read from the arguments (default 1) and passed to every content request.
     */
    private int type = 1;
    /**
     * Holds the filter set by setFilter and is sent as the offset argument of each request; it
     * starts at 0.
     */
    private int offset = 0;
    private int topicId; //话题id

    /**
     * Empty or null means the next response is a first page; otherwise it is the position handed
     * back by the previous response.
     */
    private String cursor; //加载游标

    /**
     * Its results reach this fragment only through update, while the observer is registered.
     */
    private TopicDetailModel presenter = new TopicDetailModel();

    /**
     * The same list instance backs the adapter and is changed in place, so the adapter sees every
     * update.
     */
    private List<TopicContentBean> contents = new ArrayList<TopicContentBean>();
    private TopicContentAdapter adapter; //适配器

    private RetryListener listener;

    /**
     * The values are kept in the arguments Bundle so they survive fragment recreation, and
     * onLoadArguments reads them back.
     */
    public static TopicContentFragment newInstance(int type, int topicId) {
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        args.putInt("topicId", topicId);

        TopicContentFragment fragment = new TopicContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cb_hot_main_frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        presenter.addObserver(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        presenter.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    @Override
    public void initViews(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always restarts from the first page, and only then tells the listener.
                loadData(true);
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        maskerView = view.findViewById(R.id.cb_pop_masker_view);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new TopicContentAdapter(contents);
        adapter.setOnItemClickListener(new TopicContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, TopicContentBean bean) {
                Map<String, String> map = new HashMap<>();
                map.put("content", String.valueOf(bean.getContentType()));

                OpenEventRecorder.trackEvent(getContext(), "tdp_Content_click", map);

                // Content type 5 opens the blackboard screen; every other type goes to the generic
                // action handler.
                if (bean.getContentType() == 5) {
                    BlackActivity.gotoBlackActivity(getActivity()); //跳转黑板
                } else {
                    VActionManager.performAction(getActivity(), bean);
                }
            }
        });
        return adapter;
    }

    @Override
    public void onLoadArguments() {
        Bundle args = getArguments();
        // Missing keys fall back to type 1 and topic 0.
        type = args.getInt("key_type", 1);
        topicId = args.getInt("topicId", 0);
        // The first page is requested as soon as the arguments are read.
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null notifications are ignored.
        if (data == null) {
            return;
        }
        if (data instanceof TopicDetailModel.Result) {
            TopicDetailModel.Result result = (TopicDetailModel.Result) data;
            int what = result.type;
            NetResponse response = (NetResponse) result.data;
            switch (what) {
                // Only result type 102 is handled; any other result from the same model is
                // ignored.
                case 102:
                    onResult(response);
                    break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread, and a deleted question reloads the whole list from
     * the first page.
     */
    public void onEventMainThread(EventMessage message) {
        if(message.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadData(true);
        }
    }

    protected void loadData(boolean isRefreshData) {
        if (isRefreshData) {
            // The empty cursor marks this load as a refresh, and onResult reads that back when the
            // response arrives.
            cursor = "";
            pullToRefreshView.enableLoadMore();
            // The full loading view appears only when nothing is shown yet, so a refresh keeps the
            // current list visible.
            if (contents.size() == 0)
                loadingView.showLoading();
        }
        presenter.loadTopicContent(type, offset, topicId, cursor);
    }

    public void onResult(NetResponse response) {
        pullToRefreshView.onRefreshComplete();
        // On error the list is kept; code -1 shows the network-closed message, and any other code
        // shows the generic retry message.
        if (response.code != 200) {
            pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            if (contents.size() == 0)
                loadingView.showError();
        } else {
            pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            // Example: a refresh sets the cursor to "", so this is true and the list is replaced;
            // if that response returns cursor "c1", the next load more sends "c1", this is false
            // and the new page is appended.
            boolean isRefreshData = TextUtils.isEmpty(cursor);
            parseResult(response, isRefreshData);

            cursor = response.getCursor();
            // With no next cursor the footer is reset as the end of the list; otherwise loading
            // more stays on.
            if (TextUtils.isEmpty(cursor)) {
                pullToRefreshView.resetFooter();
            } else {
                pullToRefreshView.enableLoadMore();
            }
        }
    }

    protected void parseResult(NetResponse response, boolean isRefreshData) {
        // The parsed list may be null, and the check below treats that as a page with no items.
        List<TopicContentBean> l = response.parseData(new TypeToken<List<TopicContentBean>>(){}.getType());
        if (isRefreshData) {
            // Clearing before adding makes a refresh replace the list instead of appending a
            // duplicate first page.
            contents.clear();
        }
        if (l != null) {
            contents.addAll(l);
        }
        // The empty view is chosen from the whole list, not from this page alone, so an empty
        // later page keeps earlier items shown.
        if (contents.size() > 0) {
            loadingView.hide();
        } else {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data, -1);
        }
        notifyDataChanged();
    }

    /**
     * 禁用RecyclerView可下拉刷新
     */
    public void disableRefresh() {
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 启用RecyclerView可下拉刷新
     */
    public void enableRefresh() {
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Content type to show (0 all, 1 to 4 one type); the list is loaded again with it.
     */
    public void setFilter(int filter) {
        // Stored in offset and sent with every later request, including load-more pages, until it
        // is set again.
        offset = filter;
        loadData(true);
    }

    /**
     * Exposes the cb_pop_masker_view from the layout to the caller, and is null until initViews
     * has run.
     */
    public View getMaskerView() {
        return maskerView;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }
}
