/*
 * Shows one page of a topic's content as a refreshable list paged by cursor; the type argument
 * selects the hot or the new list. Requests go through a TopicModel. Its Observer callback passes
 * results to handleResponse, which merges items into contentList, stores the next cursor and
 * switches the loading view between loading, content, empty and error. loadData() must read the
 * arguments before any request, since the model call uses type and topicId. A new filter set from
 * outside, a retry tap, a pull-to-refresh and a question-deleted event each restart loading from
 * the first page.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.TopicContentBean;
import com.netease.vopen.classbreak.ui.black.BlackActivity;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TopicContentFragment extends PCBaseFragment implements Observer
{

	protected LoadingView loadingView;

	private int topicId;
	private int filterType;
	private int type = 1;
	private OnRetryListener retryListener;
	private View maskerView;

	private List<TopicContentBean> contentList = new ArrayList<>();
	private TopicContentAdapter adapter3;
	
	/**
	 * Paging cursor taken from the last successful response. Empty means the next load fetches the
	 * first page and replaces contentList.
	 */
	private String cursor;
	
	private TopicModel model = new TopicModel();

	/**
	 * The argument keys here must match the ones read in loadData().
	 */
	public static TopicContentFragment newInstance(int type, int topicId)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_type", type);
		bundle.putInt("topicId", topicId);
		TopicContentFragment fragment = new TopicContentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Paired with the unregistrations in onDestroyView, so a destroyed view stops receiving
        // model results and bus events.
        EventBus.getDefault().register(this);
		model.addObserver(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
        EventBus.getDefault().unregister(this);
		model.deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.cb_hot_main_frag;
	}

	@Override
	protected void setupViews(View view)
	{
		super.setupViews(view);
	}

	@Override
	public void initContent(View view)
	{
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		loadingView.setRetryListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry reloads the first page, then notifies the host, which can use the callback
				// to retry its own request.
				loadData(true);
				if (retryListener != null)
				{
					retryListener.onRetry();
				}
			}
		});

		maskerView = view.findViewById(R.id.cb_pop_masker_view);
	}

	@Override
	public RecyclerView.Adapter createAdapter()
	{
		adapter3 = new TopicContentAdapter(contentList);
		adapter3.setOnContentClickListener(new TopicContentAdapter.OnContentClickListener()
		{
			@Override
			public void onContentClick(View view, int position, TopicContentBean bean)
			{
				Map<String, String> map = new HashMap<>();
				map.put("content", String.valueOf(bean.getContentType()));
				Analytics.track(getContext(), "tdp_Content_click", map);

				// Content type 5 opens BlackActivity; every other type is passed to ActionRouter
				// with the whole bean.
				if (bean.getContentType() == 5)
				{
					BlackActivity.start(getActivity());
				}
				else
					ActionRouter.route(getActivity(), bean);
			}
		});
		return adapter3;
	}

	@Override
	public void loadData()
	{
		Bundle bundle = getArguments();
		// Type defaults to 1 and the topic id to 0 when the arguments lack them.
		type = bundle.getInt("key_type", 1);
		topicId = bundle.getInt("topicId", 0);
		loadData(true);
	}

	@Override
	public void onRefresh()
	{
		loadData(true);
	}

	@Override
	public void onLoadMore()
	{
		loadData(false);
	}

	@Override
	public void update(Observable observable, Object o) {
		// Only TopicEvent results with code 102 are handled; anything else from the model is
		// ignored.
		if (o == null || !(o instanceof TopicModel.TopicEvent)) {
			return;
		}

		NetResponse response = (NetResponse) ((TopicModel.TopicEvent) o).data;
		switch (((TopicModel.TopicEvent) o).code) {
			// result of the content list request
			case 102:
				handleResponse(response);
				break;
			default:
				break;
		}
	}

	@Override
	public PCHeaderBean getHeaderBean()
	{
		return null;
	}

    public void onEventMainThread(EventMessage msg) {
        if (msg.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadData(true);
        }
    }

	/**
	 * A reload clears the cursor so handleResponse treats the result as a first page. The loading
	 * spinner shows only when nothing is on screen yet, so a refresh keeps the old items visible
	 * until the response arrives.
	 */
	protected void loadData(boolean reload)
	{
		if (reload) {
			cursor = "";
			refreshView.endLoadMore();

			if(contentList.size() == 0) {
				loadingView.showLoading();
			}
		}

		model.load(type, filterType, topicId, cursor);
	}

	public void handleResponse(NetResponse response)
	{
		refreshView.onRefreshComplete();
		switch (response.code)
		{
			case 200:
				refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.SU);
				// The reload flag comes from the cursor sent with this request. Example: the first
				// call sends "", so the list is cleared and replaced. If the response cursor is
				// "c1", the next onLoadMore sends "c1" and the new items are appended.
				parseList(response, TextUtils.isEmpty(cursor));
				cursor = response.getCursor();
				// An empty returned cursor is treated as the last page and takes the
				// setLoadFinishError path; otherwise the load-more state is reset for the next
				// page.
				if (TextUtils.isEmpty(cursor)) {
					refreshView.setLoadFinishError();
				} else {
					refreshView.endLoadMore();
				}
				break;
			default:
				refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.ERR);
				// Code -1 shows the network message and other failures a generic one. The error
				// view replaces the list only when no items are loaded, so a failed later page
				// keeps the earlier items.
				ToastUtil.show(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
				if(contentList.size() == 0) {
					loadingView.showError();
				}
				break;
		}
	}

	protected void parseList(NetResponse response, boolean reload)
	{
		List<TopicContentBean> videoList = response.parseData(new TypeToken<List<TopicContentBean>>()
		{
		}.getType());
		if (reload)
		{
			contentList.clear();
		}
		// A null parse result adds nothing, so a reload that returns no data leaves the list empty
		// and shows the empty state.
		if (videoList != null)
		{
			contentList.addAll(videoList);
		}

		if (contentList.size() > 0) {
			loadingView.showContent();
		} else {
			loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data, -1);
		}

		notifyDataChanged();
	}

	public void setFilter(int filter)
	{
		// An unchanged filter is ignored, so picking the same filter again does not trigger a
		// reload.
		if (filter == this.filterType) {
			return;
		}
		this.filterType = filter;
		loadData(true);
	}

	public View getMaskerView()
	{
		return maskerView;
	}

	public void disablePull()
	{
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void enablePullFromStart()
	{
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void setRetryListener(OnRetryListener listener)
	{
		retryListener = listener;
	}

	public interface OnRetryListener
	{
		void onRetry();
	}

}
