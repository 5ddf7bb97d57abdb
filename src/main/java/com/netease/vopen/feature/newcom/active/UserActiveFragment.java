/*
 * Shows one user's activity list in a recycler with an image header. initViews reads the user id
 * and cover image from the arguments and wires item clicks and the header's back button.
 * onFirstLoad shows a loading state and the cover image. requestData asks a lazily created
 * UserActivePresenter for the list, and the presenter answers through showActives or showError,
 * which end the loading state. Pull-down refresh is turned off and only load-more stays on.
 */
package com.netease.vopen.feature.newcom.active;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.newcom.active.adapter.UserActiveAdapter;
import com.netease.vopen.feature.newcom.active.beans.UserActiveBean;
import com.netease.vopen.feature.newcom.active.list.UserActivePresenter;
import com.netease.vopen.feature.newcom.active.list.UserActiveView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 个人活动页
 */

public class UserActiveFragment extends BaseRecyclerViewFragment<UserActiveBean> implements UserActiveView {

    /**
     * Null when no arguments were set; it is then passed to the presenter as is.
     */
    private String userId;
    private String userImage;
    private UserActivePresenter presenter;

    private SimpleDraweeView headerImage;
    private View headerView;
    private View actionBarLayout;
    private View backButton;


    @Override
    protected BaseRecyclerAdapter<UserActiveBean> createAdapter() {
        // The adapter is handed the base class's dataList, which the rows are drawn from.
        return new UserActiveAdapter(getContext(), dataList);
    }

    @Override
    protected View createHeaderView() {
        // The fields set here stay null until the header is built. initViews and onFirstLoad
        // dereference backButton, actionBarLayout and headerImage.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.user_active_header, null);
        headerImage = headerView.findViewById(R.id.sdv_user_image);
        actionBarLayout = headerView.findViewById(R.id.action_bar_layout);
        backButton = headerView.findViewById(R.id.iv_back);
        return headerView;
    }

    @Override
    protected void onFragmentShow() {

    }

    @Override
    protected void onFragmentHide() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only load-more remains, as isLoadMoreEnabled returns true.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        if(getArguments() != null) {
            userId = getArguments().getString(UserActiveActivity.PARAMS_USER_ID);
            userImage = getArguments().getString(UserActiveActivity.PARAMS_USER_IMAGE);
        }
        ((UserActiveAdapter)adapter).setItemClickListener(new UserActiveAdapter.OnActiveClickListener() {

            // A null bean is ignored. Otherwise the activity URL opens in the browser in ACTIVITY
            // mode, and the click is reported with the label the adapter chose.
            @Override
            public void onActiveClick(String tag, UserActiveBean bean) {
                if(bean == null) {
                    return;
                }
                // 进入活动页
                BrowserActivity.start(getContext(), bean.getActivityUrl(), bean.getName(), BrowserActivity.BrowserMode.ACTIVITY);
                reportClick(bean, tag);
            }
        });
        ((UserActiveAdapter)adapter).setDefaultImage(userImage);
        adapterStatusBarHeight(headerView, false, true, false, -1);
        adapterStatusBarHeight(actionBarLayout, true, false, false, -1);
        // The hosting activity has no toolbar, so this header icon is the on-screen way back. It
        // does nothing once the fragment is detached.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        // The loading state stays until showActives or showError calls hideLoading.
        showLoading(true);
        if(!TextUtils.isEmpty(userImage)) {
            ImageLoader.loadImage(headerImage, userImage);
        }
    }


    @Override
    protected void requestData() {
        getPresenter().loadUserActives(userId);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_active_layout;
    }

    @Override
    public void showActives(List<UserActiveBean> data) {
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // Null or empty data adds no rows, yet the load is still marked successful and the footer
        // is reset.
        if(data != null && !data.isEmpty()) {
            addData(data, true);
        }
        refreshView.resetFooter();
    }

    @Override
    public void showError(int code, String msg) {
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code -1 shows the generic network error string. Any other code shows the message passed
        // in.
        if(code == -1) {
            ToastUtil.showShortToast(R.string.network_error);
        } else {
            ToastUtil.showShortToast(msg);
        }
    }

    /**
     * The presenter is created on the first request and reused afterwards.
     */
    private UserActivePresenter getPresenter() {
        if(presenter == null) {
            presenter = new UserActivePresenter(this);
        }
        return presenter;
    }


    /**
     * The activity URL serves as the reported id. The tag is the button label, for example "参与活动"
     * for join status 1. _rec_pt is filled only when an outer tracking bean exists.
     */
    private void reportClick(UserActiveBean activeBean, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.column = getFragOuterColumn();
        bean.id = activeBean.getActivityUrl();
        bean.tag = tag;
        bean._pt = getFragCurrentPt();
        if(getFragOuterGalaxy()!= null) {
            bean._rec_pt = getFragOuterGalaxy()._pt;
        }
        GalaxyReporter.reportEntryx(bean);
    }
}
