/*
 * Connects BaseTimeLinePresenter's display hooks to an IPCHomePageView; each hook forwards to the
 * view when one is set and does nothing otherwise. It owns the header action listener for this
 * page. It keeps showLoading as the base no-op, so loadUserInfo shows no loading view here;
 * FriendsHomePresenter, which extends this class, overrides it.
 */
package com.netease.vopen.mycenter.listener;

import android.app.Activity;

import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.IPCHomePageView;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.List;

public class HomePagePresenter extends BaseTimeLinePresenter {
    private static final String TAG = HomePagePresenter.class.getSimpleName();

    /**
     * Checked for null in every hook except getAdapter.
     */
    protected IPCHomePageView view;
    public PCHomePageListener listener = new HomePageActionListener(this);

    public HomePagePresenter(Activity activity, IPCHomePageView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }

    @Override
    protected void showTimeLine(List<TimeLineItem> timeLines, boolean refresh) {
        if (view != null) {
            view.onTimeLineDataLoaded(timeLines, refresh);
        }
    }

    @Override
    protected void showTimeLineFail(boolean refresh) {
        if (view != null) {
            view.onTimeLineDataFail(refresh);
        }
    }

    @Override
    protected void showUserInfo(PCHeaderBean bean) {
        if (view != null) {
            view.onUserInfoLoaded(bean);
        }
    }

    @Override
    protected void showLastPage() {
        if (view != null) {
            view.onLastTimeLineDataLoaded();
        }
    }

    @Override
    protected void showFireflyStatus(int status) {
        if (view != null) {
            view.onFireflyStatusLoaded(status);
        }
    }

    /**
     * Calls the view directly, so it requires a non-null view; the base handlers check only
     * whether the returned adapter is null.
     */
    @Override
    protected PCBaseAdapter getAdapter() {
        return view.getAdapter();
    }

    /**
     * The event name depends on whether this is the friends-page subclass, and nothing is logged
     * when the view is null.
     */
    @Override
    protected void openUserPage(String userId) {
        if (view != null) {
            view.goToUserPage(userId);

            if (this instanceof FriendsHomePresenter) {
                AnalyticsHelper.trackEvent(activity, "uhp_feeduser_click", null);
            } else {
                AnalyticsHelper.trackEvent(activity, "php_feeduser_click", null);
            }

        }
    }

    @Override
    protected void scrollToItem(TimeLineItem item) {
        if (view != null) {
            view.scrollToItem(item);
        }
    }
}
