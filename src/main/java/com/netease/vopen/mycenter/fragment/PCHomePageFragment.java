/*
 * Shows the logged-in user's own home page, using the cache first and the network second. On first
 * view creation, loadData shows the cached timeline at once and, when a network is available, asks
 * the presenter for a fresh first page and the firefly status. Each onResume takes the header from
 * the cache and requests it from the presenter only on a cache miss. Each onPause writes the
 * adapter's items back to the cache. A successful return from the publish screen triggers a reload
 * of the first page.
 */
package com.netease.vopen.mycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.MedalActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.subscribe.MySubscribeFragment;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.mycenter.activity.PCHomePageActivity;
import com.netease.vopen.feature.mycenter.activity.PublishTimelineActivity;
import com.netease.vopen.mycenter.adapter.PCHomeAdapter;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.listener.HomePagePresenter;
import com.netease.vopen.mycenter.view.IPCHomePageView;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PCHomePageFragment extends PCBaseFragment implements View.OnClickListener, IPCHomePageView {
    private static final String TAG = PCHomePageFragment.class.getSimpleName();
    protected HomePagePresenter presenter;
    private PCHomeAdapter timeLineAdapter;
    private String userId;
    private PCHeaderBean headerBean;
    /**
     * Replaced in loadData with the cached list, or with a new empty list when nothing is cached.
     */
    private List<TimeLineItem> timeLineItems = new ArrayList<>();

    public static PCHomePageFragment newInstance() {
        PCHomePageFragment fragment = new PCHomePageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = LoginUserInfo.getUserId();
        presenter = new HomePagePresenter(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the adapter that updateHeader uses already exists.
        // The header is read from the cache on every resume, so a cache hit never triggers a
        // network request.
        headerBean = CacheStore.getPcHeader(userId);
        if (headerBean != null) {
            updateHeader();
        } else {
            presenter.loadUserInfo(userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves only when the user is logged in and the adapter has items, so an empty list never
        // overwrites a cached timeline.
        if (VopenApp.isLoggedIn() && timeLineAdapter.hasItems()) {
            Logger.debug(TAG, "CACHE DATA");
            CacheStore.savePcHomePageTimeLine(userId, timeLineAdapter.getItems());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pc_home_page;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        timeLineAdapter = new PCHomeAdapter(getActivity());
        timeLineAdapter.setListener(presenter);
        timeLineAdapter.setHomeListener(presenter.listener);
        return timeLineAdapter;
    }

    @Override
    public void onRefresh() {
        presenter.loadTimeLine(userId, true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadTimeLine(userId, false);
    }

    @Override
    public void initContent(View contentView) {
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void loadData() {
        Logger.debug(TAG, "LOAD CACHE DATA");
        timeLineItems = CacheStore.getPcHomePageTimeLine(userId);
        // The null check ensures the adapter always receives a list, possibly empty, and never
        // null.
        if (timeLineItems == null) {
            timeLineItems = new ArrayList<>();
        }
        timeLineAdapter.setItems(timeLineItems);
        // When offline, only the cached items are shown, and the firefly status is not requested.
        if (NetUtils.isNetworkAvailable(getContext())) {
            presenter.loadTimeLine(userId, true);
            presenter.loadFireflyStatus(userId);
        }
    }

    /**
     * Needs headerBean to be non-null, and the host activity to be a PCHomePageActivity because of
     * the cast for the title.
     */
    private void updateHeader() {
        timeLineAdapter.setHeader(headerBean);
        timeLineAdapter.notifyDataSetChanged();
        Logger.debug(TAG, "nick:" + headerBean.nickname);
        ((PCHomePageActivity) getActivity()).setTitleText(headerBean.nickname);
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        return headerBean;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showPublishActivity() {
        // The request code 101 is the one that onActivityResult checks to trigger a refresh.
        PublishTimelineActivity.startForResult(getActivity(), 101, null);
    }

    @Override
    public void showMySubscribeActivity() {
        MySubscribeFragment.start(getActivity());
    }

    @Override
    public void showAvatar() {
        if (headerBean != null) {
            PictureViewActivity.start(getActivity(), headerBean.header_url);
        }
    }

    @Override
    public void showMsgActivity() {

    }


    @Override
    public void onTimeLineDataLoaded(List<TimeLineItem> list, boolean isNew) {
        if (isNew) {
            timeLineAdapter.setItems(list);
            finishLoadMore();
            hideLoadingView();
        } else {
            timeLineAdapter.appendItems(list);
            setLoadFinishSuccess();
        }
        endRefresh();
    }

    @Override
    public void onTimeLineDataFail(boolean isNew) {
        if (isNew) {
            finishLoadMore();
        } else {
            setLoadFinishError();
        }
    }

    @Override
    public void showLoadingView() {
    }

    /**
     * The two parameters fill MEDAL_URL, and the page opens with a fixed title instead of the
     * title argument.
     */
    @Override
    public void showMedalPage(String medalUrl, String title) {
        String url = String.format(ApiUrls.MEDAL_URL, medalUrl, title);
        MedalActivity.startMedal(VopenApp.appContext, url, "我的勋章", false, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", LoginUserInfo.getUserId());
        Analytics.onEvent(VopenApp.appContext, "php_medal_click", map);
    }


    @Override
    public void hideLoadingView() {
    }

    @Override
    public void goToUserPage(String data) {
        // Tapping the logged-in user's own id does nothing, because this page already shows that
        // user.
        if (!data.equals(LoginUserInfo.getUserId())) {
            PCFriendsHomePageActivity.start(getActivity(), data);
        }
    }

    @Override
    public void scrollToItem(TimeLineItem item) {
        // Uses the same rule as the friends page: it scrolls only if the item is at or above the
        // first visible position.
        int index = timeLineAdapter.positionOf(item);
        if (index != -1) {
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) >= index) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    public void onUserInfoLoaded(PCHeaderBean headerBean) {
        // Kept in the field so that getHeaderBean and showAvatar can use it.
        this.headerBean = headerBean;
        updateHeader();
    }

    @Override
    public void onLastTimeLineDataLoaded() {
        endLoadMore();
    }

    /**
     * Unlike the friends page, the menu is hidden only when the status equals 2; every other value
     * shows it.
     */
    @Override
    public void onFireflyStatusLoaded(int status) {
        ((PCHomePageActivity) getActivity()).setFireflyMenuVisible(status != 2);
    }

    @Override
    public PCBaseAdapter getAdapter() {
        return timeLineAdapter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregisterCallback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            Logger.debug(TAG, "FROM PUBLISH DYNAMIC");
            // A cancelled publish leaves the current list as it is; only RESULT_OK reloads the
            // first page.
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadTimeLine(userId, true);
            }
        }
    }
}
