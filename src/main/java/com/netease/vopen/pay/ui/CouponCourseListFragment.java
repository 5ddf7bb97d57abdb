/*
 * Shows the courses returned for a coupon id in a two-column grid under a header text, paging
 * through them with a cursor. The coupon id and header arrive in the fragment arguments, and a
 * CouponCoursePresenter fetches pages and calls back showCourses or showError. lastId is the
 * shared cursor: a refresh resets it to empty, and each successful page stores the next value. An
 * empty cursor both marks the next response as a fresh first page and turns load-more off. The
 * fragment listens on EventBus and closes its activity once a payment finishes.
 */
package com.netease.vopen.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.pay.adapter.CouponCourseAdapter;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.presenter.CouponCoursePresenter;
import com.netease.vopen.pay.view.CouponCourseView;
import com.netease.vopen.payment.event.PaymentFinishEvent;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponCourseListFragment extends BaseFragment implements CouponCourseView {

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;

    private View rootView;

    protected HeaderRecyclerAdapter headerAdapter;
    private CouponCourseAdapter courseAdapter;

    private CouponCoursePresenter presenter = null;

    /**
     * couponId is sent with every request and header becomes the header text; both are set in
     * readArguments. lastId is the paging cursor, empty meaning the first page. courseList is the
     * list the adapter draws from, so it must only be changed through appendCourses, which redraws
     * afterwards.
     */
    private String couponId = "";
    private String header = "";
    private String lastId = "";
    //数据源
    private ArrayList<PayCourseBean.CourseInfoBean> courseList = new ArrayList<PayCourseBean.CourseInfoBean>();

    /**
     * Opens this fragment in a SigFragmentActivity; the two argument keys must match the ones read
     * in readArguments.
     */
    public static void start(Context context, String couponId, String header) {
        Bundle args = new Bundle();
        args.putString("key_header", header);
        args.putString("key_coupon_id", couponId);
        SigFragmentActivity.startFragment(context, args, CouponCourseListFragment.class, 2, context.getString(R.string.pay_hm_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_hm_sub_frag, container, false);

        // readArguments must run first: it creates the presenter and sets couponId and header,
        // which initViews (for the header text) and loadCourses need.
        readArguments();
        initViews();
        loadCourses(true);

        // Registration is paired with unregister in onDestroyView, so payment events stop arriving
        // once the view is gone.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null only if readArguments never ran.
        if (presenter != null) {
            presenter.detach();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Retrying after a load error restarts from the first page.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCourses(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pulling down only triggers a full refresh; further pages come from the separate
        // load-more listener.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadCourses(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        courseAdapter = new CouponCourseAdapter(getActivity(), courseList);
        courseAdapter.setOnItemClickListener(new CouponCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openCourse(courseList.get(position));
            }
        });

        // The course adapter is wrapped so the coupon header sits above the grid; refreshList
        // notifies through this wrapper.
        headerAdapter = new HeaderRecyclerAdapter(courseAdapter);
        headerAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(headerAdapter);
    }

    private View createHeaderView() {

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.head_coupon_course, null);
        TextView tv = (TextView) headerView.findViewById(R.id.tv_coupon_des);
        tv.setText(header);

        return headerView;
    }

    /**
     * Reattaches the wrapper if the RecyclerView has no adapter, otherwise asks it to redraw after
     * courseList changed.
     */
    public void refreshList() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(headerAdapter);
        } else {
            headerAdapter.notifyContentChanged();
        }
    }
    //显示课程列表
    @Override
    public void showCourses(List<PayCourseBean.CourseInfoBean> courseInfoBeen, String lastId) {
        // The old cursor decides clearing before the new one is stored, and after a refresh it is
        // empty, so that page replaces the list. Example: a refresh sends "" and gets 20 courses
        // with cursor "c1", so the list is cleared and filled and load-more is enabled. A
        // load-more then sends "c1" and gets 8 courses with cursor "", so they are appended to
        // make 28 and load-more is disabled.
        refreshView.refreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.SU);
        appendCourses(courseInfoBeen, TextUtils.isEmpty(this.lastId) ? true : false);
        // The cursor must be stored after appendCourses; storing it first would make a first page
        // append to stale items.
        this.lastId = lastId;
        if (TextUtils.isEmpty(this.lastId)) {
            refreshView.setLoadMoreDisabled();
        } else {
            refreshView.setLoadMoreEnabled();
        }
    }

    /**
     * Code 400 logs the user out and shows the signed-in-elsewhere dialog, and a missing login
     * shows the same dialog. Other errors show the server text, or when it is empty a network
     * message for code -1 and a generic message otherwise. The error view replaces the grid only
     * when nothing is loaded, so a failed load-more keeps the shown courses.
     */
    @Override
    public void showError(int code, String errorText) {
        refreshView.refreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinishState.ERR);
        if (code == 400) {
            VopenApp.getInstance().logout();
            showLoginElsewhereDialog();
            loadingView.showError();
        } else if (!VopenApp.isLoggedIn()) {
            showLoginElsewhereDialog();
            loadingView.showError();
        } else {
            if (!TextUtils.isEmpty(errorText)) {
                ToastUtil.showToast(errorText);
            } else {
                ToastUtil.showToast(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            }
            if (courseList.size() == 0) {
                loadingView.showError();
            }
        }
    }

    /**
     * Throws if the fragment has no arguments; start supplies both keys.
     */
    public void readArguments() {
        Bundle args = getArguments();
        couponId = args.getString("key_coupon_id");
        header = args.getString("key_header");
        presenter = new CouponCoursePresenter(this);
    }

    //加载课程
    protected void loadCourses(boolean isRefresh) {
        // A refresh resets the cursor so the next showCourses clears the list, re-enables
        // load-more, and shows the loading view only while no courses are on screen. A load-more
        // keeps lastId and so requests the following page.
        if (isRefresh) {
            lastId = "";
            refreshView.setLoadMoreEnabled();
            if (courseList.size() == 0) {
                loadingView.showLoading();
            }
        }
        presenter.requestCourses(couponId, lastId);
    }

    /**
     * A null source still updates the state view; for example a cleared refresh with a null page
     * ends in the empty view.
     */
    protected void appendCourses(List<PayCourseBean.CourseInfoBean> source, boolean isClear) {
        if (isClear) {
            courseList.clear();
        }
        if (null != source) {
            List<PayCourseBean.CourseInfoBean> itemList = new ArrayList<PayCourseBean.CourseInfoBean>();
            itemList.addAll(source);
            courseList.addAll(itemList);
        }
        if (courseList.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.showContent();
        }
        refreshList();
    }

    public void openCourse(PayCourseBean.CourseInfoBean courseInfo) {
        if (null == courseInfo) {
            return;
        }
        // Opens the course details and then logs a click event with the course id as a string.
        CourseDtlActivity.startWithCourse(getActivity(), courseInfo);

        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", "" + courseInfo.getId());
        Analytics.trackEvent(getActivity(), "ccp_course_click", map);
    }

    /**
     * EventBus delivers this on the main thread, and any finished payment closes the host
     * activity; getActivity is null once the fragment is detached, hence the check.
     */
    public void onEventMainThread(PaymentFinishEvent event) {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * 异地登录的提示框
     */
    public void showLoginElsewhereDialog() {
        // Confirming dismisses the dialog and finishes the activity; the cancel callback does
        // nothing.
        DialogUtil.showConfirmDialog(getActivity(), "", "\n检测到您的账号在其他设备上登录", "确定", false, new DialogUtil.ConfirmListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

}
