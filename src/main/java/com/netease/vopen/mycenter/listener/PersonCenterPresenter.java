/*
 * Connects BaseTimeLinePresenter's display hooks to an IPersonCenterView for the personal center
 * screen, forwarding each hook only when the view is set. It also exposes a PCActionListener built
 * around this presenter for the screen's own actions.
 */
package com.netease.vopen.mycenter.listener;

import android.app.Activity;

import com.netease.vopen.mycenter.PCMyActionListener;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.IPersonCenterView;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.List;

public class PersonCenterPresenter extends BaseTimeLinePresenter{
    static final String TAG4 = PersonCenterPresenter.class.getSimpleName();
    /**
     * Package-visible, so other classes in this package can reach the view.
     */
    IPersonCenterView view;
    public PCMyActionListener listener = new PCActionListener(this);

    public PersonCenterPresenter(Activity activity, IPersonCenterView view) {
        super(activity);
        this.view = view;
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
     * Unlike the other hooks, this one does not check the view for null.
     */
    @Override
    protected PCBaseAdapter getAdapter() {
        return view.getAdapter();
    }

    /**
     * The analytics event is logged even when there is no view to open the page.
     */
    @Override
    protected void openUserPage(String userId) {
        if (view != null) {
            view.goToUserPage(userId);
        }

        AnalyticsHelper.trackEvent(activity, "pcp_feeduser_click", null);
    }

    /**
     * Runs the base no-op first, then shows the view's loading state; loadUserInfo calls this
     * before requesting the profile.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        if (view != null) {
            view.showLoadingView();
        }
    }

    @Override
    protected void scrollToItem(TimeLineItem item) {
        if (view != null) {
            view.scrollToItem(item);
        }
    }
}
