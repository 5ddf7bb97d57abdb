/*
 * Related-content page: a two-column grid of a plan's contents under a header that shows the
 * current content and its subscription. loadContent takes the list and the current item from the
 * MntsVideoProvider and copies them into the adapter's backing list. It then asks a
 * ContentPresenter for subscription info, which comes back through the SubscribeView callbacks.
 * The cached subscription is kept in step with SubscribeEvent posts from EventBus while the view
 * exists.
 */
package com.netease.vopen.video.minites.videoinfo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.video.minites.MntsVideoProvider;
import com.netease.vopen.video.minites.videoinfo.adapter.RelatedAdapter;
import com.netease.vopen.video.minites.videoinfo.header.HeaderView;
import com.netease.vopen.video.minites.videoinfo.header.SubscribeItemView;
import com.netease.vopen.video.minites.videoinfo.presenter.ContentPresenter;
import com.netease.vopen.video.minites.videoinfo.view.SubscribeView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MntsVideoSubListFragment extends BaseFragment implements SubscribeView {

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected PullToRefreshAdapter adapter;
    private View rootView;

    private RelatedAdapter relatedAdapter;

    /**
     * Backing list shared with relatedAdapter. bindContent refills it in place, so the adapter
     * keeps the same list object.
     */
    private ArrayList<PlanContentBean> items = new ArrayList<PlanContentBean>();

    private HeaderView headerView;
    ContentPresenter presenter;

    protected MntsVideoProvider dataProvider;

    public static MntsVideoSubListFragment newInstance() {
        return new MntsVideoSubListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mnts_video_frag_list, container, false);

        initViews();

        // Registration here is undone in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The loading state stays until bindContent receives a non-null list.
        showLoading();

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-to-refresh and load-more are disabled, and their listeners do nothing.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        recyclerView = refreshView.getRefreshableView();
        recyclerView.a(mMiniPlayerScrollListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        relatedAdapter = new RelatedAdapter(getActivity(), items);
        relatedAdapter.setOnItemClickListener(new RelatedAdapter.OnRelatedItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid positions index the provider's current list, which bindContent also copied
                // into items. A position past its end is ignored. Tapping the item whose content
                // id matches the one playing does nothing.
                if (dataProvider != null) {
                    if (dataProvider.getContentList() != null) {
                        int current = dataProvider.getCurrentContentId();
                        List<PlanContentBean> list = dataProvider.getContentList();
                        if (position < list.size()) {
                            PlanContentBean bean = list.get(position);
                            if (bean.getContentId() != current) {
                                MinitesVideoActivity.start(getActivity(), dataProvider.getPlanId(), bean.getContentId());
                            }

                        }
                    }
                }
            }
        });
        adapter = new PullToRefreshAdapter(relatedAdapter);
        adapter.addHeaderView(createHeader());
        recyclerView.setAdapter(adapter);

    }

    /**
     * The header is built once per fragment instance and reused if the view is created again. Its
     * view is added ahead of the grid items.
     */
    private View createHeader() {

        if (headerView == null) {
            headerView = new HeaderView();
            headerView.init(getActivity());
            headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(View v) {
                    if (dataProvider != null) {
                        dataProvider.onPlanHeaderClick();
                    }
                }
            });
            headerView.setOnSubscribeClickListener(new SubscribeItemView.OnSubscribeClickListener() {
                @Override
                public void onSubscribeClick(RelatedSubscribeBean bean) {
                    SubscribeDetailActivity.start(getContext(), bean.getSubscribeId());
                }
            });
        }
        return headerView.getView();
    }


    /**
     * Attaches the adapter if none is set; otherwise refreshes all rows.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Last loaded subscription, kept for onEventMainThread; it becomes null after a failed load.
     */
    private RelatedSubscribeBean subscribeBean ;

    @Override
    public void onSubscribeLoaded(RelatedSubscribeBean bean) {
        subscribeBean = bean;
        if (headerView != null) {
            headerView.setSubscribeInfo(bean);
        }
    }

    @Override
    public void onSubscribeFailed(int errorCode, String msg) {
        subscribeBean = null;
        if (headerView != null) {
            headerView.setSubscribeInfo((RelatedSubscribeBean) null);
        }
    }

    /**
     * Needs a provider with current content. The position is the current item's index in the list,
     * or -1 when the list is null or lacks the item; e.g. a current item in third place gives 2.
     * The presenter is created once and then reused.
     */
    public void loadContent() {
        if (dataProvider != null) {
            if (dataProvider.getCurrentContent() != null) {
                List<PlanContentBean> list = dataProvider.getContentList();
                PlanContentBean contentBean = dataProvider.getCurrentContent();
                bindContent(list, contentBean, dataProvider.getSubscribeId(),
                        list == null ? -1 : list.indexOf(contentBean));
                if (presenter == null) {
                    presenter = new ContentPresenter(this);
                }
                presenter.loadSubscribe(contentBean.getMvId());
            }
        }
    }

    private void bindContent(List<PlanContentBean> list, PlanContentBean contentBean, int subscribeId, int position) {
        // A null list leaves the loading view showing.
        if (list != null && contentBean != null) {
            hideLoading();
            if (headerView != null) {
                headerView.setContent(contentBean, subscribeId);
            }
            items.clear();
            items.addAll(list);
            relatedAdapter.setCurrentIndex(position);

            refreshAdapter();

        }

    }

    public void setDataProvider(MntsVideoProvider infoProvider) {
        this.dataProvider = infoProvider;
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * Replaces the loading view with the no-data state.
     */
    public void stopLoading() {
        if (loadingView != null)
            loadingView.showNoData(false);
    }

    /**
     * Ignores the event when there is no cached subscription, when the event has no id or a
     * different id, or when the status already matches. This keeps repeated events for one change
     * from counting twice. Status 1 adds one to the count and any other status removes one; e.g. a
     * count of 10 with status going from 0 to 1 becomes 11.
     */
    public void onEventMainThread(SubscribeEvent event) {

        if (event == null || subscribeBean == null || TextUtils.isEmpty(event.subscribeId) || !event.subscribeId.equals(subscribeBean.getSubscribeId()) || subscribeBean.getSubscribeStatus() == event.status) {
            return;
        }
        if (event.status == 1) {
            subscribeBean.setSubscribeCount(subscribeBean.getSubscribeCount() + 1);
        } else {
            subscribeBean.setSubscribeCount(subscribeBean.getSubscribeCount() - 1);
        }
        subscribeBean.setSubscribeStatus(event.status);
        if (headerView != null) {
            headerView.setSubscribeInfo(subscribeBean);
        }
    }



}
