/*
 * Related page under a plan video: a two-column grid of the plan's videos beneath a header that
 * shows the current video and a related subscription. On content change, the host calls
 * loadRelatedSubscribe. That copies the plan list from the controller into planContents, marks the
 * current video's index and asks SubscribePresenter for the subscription linked to the video's
 * mvId. The result comes back through onSubscribeSuccess or onSubscribeFail and is cached in
 * relatedSubscribe. EventBus status events then update that cache for as long as the view exists,
 * from onCreateView to onDestroyView.
 */
package com.netease.vopen.feature.video.minites.videoinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.video.minites.MinitesPlanController;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.feature.video.minites.videoinfo.adapter.ContentAdapter;
import com.netease.vopen.feature.video.minites.videoinfo.presenter.SubscribePresenter;
import com.netease.vopen.feature.video.minites.videoinfo.view.InfoHeaderView;
import com.netease.vopen.feature.video.minites.videoinfo.view.SubscribeView;
import com.netease.vopen.feature.video.minites.videoinfo.subscribe.RelatedSubscribeCallback;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MntsVideoSubListFragment extends BaseFragment implements RelatedSubscribeCallback {

    private View rootView;
    private InfoHeaderView infoView;

    protected RecyclerView recyclerView;

    protected LoadingView loadingView;

    protected PullToRefreshRecyclerView refreshView;
    protected PullToRefreshAdapter adapter;


    protected MinitesPlanController callback;


    /**
     * The grid adapter is built on this exact list; bindPlanContents clears and refills it in
     * place, so the adapter never needs a new list.
     */
    private ArrayList<PlanContentBean> planContents = new ArrayList<>();
    private ContentAdapter listAdapter;


    public static MntsVideoSubListFragment newInstance() {
        return new MntsVideoSubListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mnts_video_frag_list, container, false);
        initViews();
        // Registered with the view and paired with the unregister in onDestroyView, so events are
        // not delivered to a destroyed view.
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
        // The loading state stays until bindPlanContents first receives a list and a current
        // video.
        showLoading();

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-to-refresh and load-more are turned off, and both listeners are empty.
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
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        listAdapter = new ContentAdapter(getActivity(), planContents);
        // Taps index into the controller's list rather than the local copy. Both hold the same
        // items after bindPlanContents, since the copy is made from that list.
        listAdapter.setOnItemClickListener(new ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (callback == null) {
                    return;
                }
                if (callback.getPlanContentBeans() == null) {
                    return;
                }
                int currentId = callback.getCId();
                List<PlanContentBean> contents = callback.getPlanContentBeans();
                // Bounds check: with three videos, a tap reported at position 3 is ignored.
                if (contents.size() > position) {
                    PlanContentBean bean = contents.get(position);
                    // Only switch when a different video than the current one is tapped
                    if (bean.getContentId() != currentId) {
                        // Opens the tapped video in a new video screen, keeping the same plan id.
                        MinitesVideoActivity.start(getActivity(), callback.getPlanId(), bean.getContentId());
                    }
                }
            }
        });

        // Wraps the grid adapter so the info header sits above the video items.
        adapter = new PullToRefreshAdapter(listAdapter);
        adapter.addHeaderView(getInfoView());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the header once and returns the same root view on later calls; plan taps go to
     * showDirFragment, and subscription taps open that subscription's detail screen.
     */
    private View getInfoView() {
        if (infoView == null) {
            infoView = new InfoHeaderView();
            infoView.initViews(getActivity());
            infoView.setPlanClickListener(new InfoHeaderView.OnPlanClickListener() {
                @Override
                public void onPlanClick(View view) {
                    if (callback != null) {
                        callback.showDirFragment();
                    }
                }
            });
            infoView.setSubscribeClickListener(new SubscribeView.OnSubscribeClickListener() {
                @Override
                public void onSubscribeClick(RelatedSubscribeBean bean) {
                    GalaxyBean galaxyBean = new GalaxyBean();
                    galaxyBean.setColumn("一万分钟计划");
                    SubscribeDetailActivity.start(getContext(), bean.getSubscribeId());
                }
            });
        }
        return infoView.getRootView();
    }

    public void updateAdapter() {
        // Attaches the wrapper adapter if the list has none, otherwise just redraws with the
        // refilled data.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Cached so the subscription event handler can change its status and count and redraw the
     * header.
     */
    private RelatedSubscribeBean relatedSubscribe;

    @Override
    public void onSubscribeSuccess(RelatedSubscribeBean relatedSubscribeBean) {
        relatedSubscribe = relatedSubscribeBean;
        if (infoView != null) {
            infoView.setSubscribeData(relatedSubscribeBean);
        }
    }

    @Override
    public void onSubscribeFail(int responseCode, String responseMsg) {
        // Cleared on failure, so later status events are ignored and the header is given no
        // subscription.
        relatedSubscribe = null;
        if (infoView != null) {
            infoView.setSubscribeData((RelatedSubscribeBean) null);
        }
    }

    SubscribePresenter subscribeLoader;

    /**
     * Needs both a controller and a current video. The index passed on is -1 when there is no
     * list, and also when indexOf, which uses equals, finds no match.
     */
    public void loadRelatedSubscribe() {
        if (callback == null || callback.getCurrentVideo() == null) {
            return;
        }

        List<PlanContentBean> planContents = callback.getPlanContentBeans();
        PlanContentBean currentVideo = callback.getCurrentVideo();

        bindPlanContents(planContents, currentVideo, callback.getContentCount(),
                planContents == null ? -1 : planContents.indexOf(currentVideo));
        // Built once on the first load and reused for every later video.
        if (subscribeLoader == null) {
            subscribeLoader = new SubscribePresenter(this);
        }
        subscribeLoader.load(currentVideo.getMvId());
    }


    private void bindPlanContents(List<PlanContentBean> planContents,
                                  PlanContentBean currentVideo, int contentCount, int position) {
        // With no list or no current video, nothing is bound and the loading state stays as it
        // was.
        if (planContents == null || currentVideo == null) {
            return;
        }

        hideLoading();
        if (infoView != null) {
            infoView.setContent(currentVideo, contentCount);
        }

        this.planContents.clear();
        this.planContents.addAll(planContents);

        // May receive -1 when the current video is not found in the list.
        listAdapter.setSelectedIndex(position);
        updateAdapter();
    }

    public void setCallback(MinitesPlanController callback) {
        this.callback = callback;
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

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.stopLoading(false);
        }
    }

    /**
     * Ignores events with no id or arriving before any subscription has loaded. When the id
     * matches and the status has changed, status 1 raises the count by one and any other status
     * lowers it by one, so a count of 10 moving from 0 to 1 becomes 11. A repeated event with the
     * same status changes nothing.
     */
    public void onEventMainThread(SubscribeStatusEvent event) {
        if (event == null || TextUtils.isEmpty(event.subscribeId) || relatedSubscribe == null) {
            return;
        }
        if (event.subscribeId.equals(relatedSubscribe.getSubscribeId())) {
            if (relatedSubscribe.getSubscribeStatus() != event.status) {
                relatedSubscribe.setSubscribeStatus(event.status);
                if (event.status == 1) {
                    relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() + 1);
                } else {
                    relatedSubscribe.setSubscribeCount(relatedSubscribe.getSubscribeCount() - 1);
                }
                if (infoView != null) {
                    infoView.setSubscribeData(relatedSubscribe);
                }
            }
        }
    }

}
