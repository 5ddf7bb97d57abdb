/*
 * Shows another user's home page, whose id arrives as a fragment argument. On first view creation
 * it asks the presenter only for the user's info and firefly status. When the info arrives, the
 * header bean is put into the adapter, the title is updated and the timeline is loaded with the
 * header's id. After that, refresh reloads the first page and load-more appends more items, and
 * the presenter's callbacks update the adapter and the pull-to-refresh state. The remaining
 * interface methods open related screens, such as medals, messages, subscriptions or other
 * profiles.
 */
package com.netease.vopen.mycenter.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.MedalActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.subscribe.MySubscribeFragment;
import com.netease.vopen.feature.im.MessageFragmentNew;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.mycenter.activity.PCHomePageActivity;
import com.netease.vopen.mycenter.adapter.PCFriendsHomeAdapter;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.listener.FriendsHomePresenter;
import com.netease.vopen.mycenter.view.IPCHomePageView;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;

public class PCFriendsHomePageFragment extends PCBaseFragment implements IPCHomePageView {
    private static final String TAG = PCFriendsHomePageFragment.class.getSimpleName();
    private FriendsHomePresenter presenter;
    private PCFriendsHomeAdapter timeLineAdapter;
    private String userId;


    /**
     * The id is stored under "user_id", which onCreate reads back.
     */
    public static PCFriendsHomePageFragment newInstance(String userId) {
        PCFriendsHomePageFragment fragment = new PCFriendsHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        // The presenter is created before onCreateView, so createAdapter can register it as the
        // adapter's listener.
        presenter = new FriendsHomePresenter(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pc_home_page;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        timeLineAdapter = new PCFriendsHomeAdapter(getActivity());
        timeLineAdapter.setListener(presenter);
        timeLineAdapter.setActionListener(presenter.listener3);
        return timeLineAdapter;
    }

    @Override
    public void onRefresh() {
        // Uses the argument id until onUserInfoLoaded replaces it with the header bean's id.
        presenter.loadTimeLine(userId, true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadTimeLine(userId, false);
    }


    @Override
    public void initContent(View contentView) {
        // Narrows the base class's BOTH mode to pull-from-start; load-more is driven separately
        // through the load-more listener.
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void loadData() {
        Logger.debug(TAG, "GET USER INFO FOR: " + userId);
        // No timeline request is sent here; the first page is loaded only after onUserInfoLoaded
        // provides the header.
        presenter.loadUserInfo(userId);
        presenter.loadFireflyStatus(userId);
    }

    @Override
    public void showPublishActivity() {
        Logger.debug(TAG, "show publish activity");
    }

    @Override
    public void showMySubscribeActivity() {
        MySubscribeFragment.startForUser(getActivity(), userId);
    }

    @Override
    public void showAvatar() {
        // The header stays null until onUserInfoLoaded, so a tap before then does nothing.
        PCHeaderBean headerBean = getAdapter().getHeader();
        if (headerBean != null) {
            PictureViewActivity.start(getActivity(), headerBean.header_url);
        }
    }

    @Override
    public void showMsgActivity() {
        MessageFragmentNew.open(getAdapter().getHeader().userId,
                getAdapter().getHeader().nickname, getAdapter().getHeader().header_url);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showMedalPage(String userId, String userName) {
        // Fills MEDAL_URL with the viewed user's id and name, while the analytics event records
        // the logged-in user's id.
        String url = String.format(ApiUrls.MEDAL_URL, userId, userName);
        MedalActivity.start(VopenApp.appContext, url);

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", LoginUserInfo.getUserId());
        Analytics.onEvent(VopenApp.appContext, "php_medal_click", map);
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void goToUserPage(String data) {
        Logger.debug(TAG, "click:" + data);
        // Skips opening a new page when the clicked id is the profile already on screen; this
        // needs the header to be loaded.
        if (!data.equals(timeLineAdapter.getHeader().userId)) {
            PCFriendsHomePageActivity.start(getActivity(), data);
        }
    }

    @Override
    public void scrollToItem(TimeLineItem item) {
        int index = timeLineAdapter.positionOf(item);
        if (index != -1) {
            // Scrolls only when the first visible child is at or below the item. For example, with
            // index 3 and first visible position 5 it scrolls back to 3, but with first visible
            // position 2 it does nothing.
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) >= index) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    public void onUserInfoLoaded(PCHeaderBean headerBean) {
        // Later refreshes and load-more calls use this server-supplied id instead of the argument
        // id.
        userId = headerBean.userId;
        timeLineAdapter.setHeader(headerBean);
        // update title
        ((PCFriendsHomePageActivity) getActivity()).setTitleText(headerBean.nickname);
        // Passing true makes onTimeLineDataLoaded replace the list with this first page.
        presenter.loadTimeLine(timeLineAdapter.getHeader().userId, true);
    }

    @Override
    public void onLastTimeLineDataLoaded() {
        endLoadMore();
    }

    @Override
    public PCBaseAdapter getAdapter() {
        return timeLineAdapter;
    }


    @Override
    public void onTimeLineDataLoaded(List<TimeLineItem> list, boolean isNew) {
        // A first page replaces all items, while a later page is appended and marks load-more as
        // successful.
        if (isNew) {
            timeLineAdapter.setItems(list);
            finishLoadMore();
            hideLoadingView();
        } else {
            timeLineAdapter.appendItems(list);
            setLoadFinishSuccess();
        }
        // Runs for both branches, so load-more is switched on again after any successful load.
        endRefresh();
    }

    @Override
    public void onTimeLineDataFail(boolean isNew) {
        // A failed first page only ends the pull state, but a failed later page shows the error
        // footer and stops further load-more.
        if (isNew) {
            finishLoadMore();
        } else {
            setLoadFinishError();
        }
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        return timeLineAdapter.getHeader();
    }

    /**
     * The firefly menu is shown only when the status equals 1; every other value hides it.
     */
    @Override
    public void onFireflyStatusLoaded(int status) {
        ((PCHomePageActivity) getActivity()).setFireflyMenuVisible(status == 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the presenter's callback so that no responses reach this fragment after it is
        // destroyed.
        presenter.unregisterCallback();
    }
}
