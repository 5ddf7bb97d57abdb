/*
 * Shows, in a two-column grid, the courses that one coupon applies to, under a header naming the
 * coupon. start() packs the coupon id and header text into arguments and opens the fragment
 * through SigFragmentActivity. onCreateView reads those arguments, builds the views and asks
 * DeprecatedCoursePresenter for the first page, which answers through onCourseList or
 * onCourseError. A page token drives paging: a refresh clears it, and load-more stops when the
 * server returns none. Each course is queued for exposure on its first attach and reported when
 * clicked, and a QuantityOption event on EventBus closes the screen.
 */
package com.netease.vopen.feature.pay.coupon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.adapter.CourseListAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.presenter.DeprecatedCoursePresenter;
import com.netease.vopen.feature.pay.view.CourseListView;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.text2.TextStyleUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 优惠券详情--课程列表
 */

public class CouponCourseListFragment extends BaseFragment implements CourseListView {
    /**
     * Argument keys shared by start() and initArguments().
     */
    private static final String H_COUPON_ID = "key_coupon_id";
    private static final String H_COUPON_HEADER = "key_header";

    protected RecyclerView recyclerView;
    private DeprecatedCoursePresenter presenter = null;

    private View rootView;
    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    private CourseListAdapter courseAdapter;
    private String couponId = "";
    private String header = "";
    /**
     * Empty means the next request fetches the first page; after a response, empty means no more
     * pages.
     */
    private String pageToken = "";
    /**
     * Passed to CourseListAdapter and changed in place by appendCourses, after which pullAdapter
     * is notified.
     */
    private ArrayList<CourseInfoBean> courses = new ArrayList<>();
    protected PullToRefreshAdapter pullAdapter;

    public static void start(Context context, String id, String head, GalaxyBean galaxyBean) {
        Bundle arguments = new Bundle();
        arguments.putString(H_COUPON_HEADER, head);
        arguments.putString(H_COUPON_ID, id);
        SigFragmentActivity.start(context, arguments, CouponCourseListFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragCurrentPt("券兑换课程列表页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArguments must run before initViews, because createHeader reads header, and before
        // loadCourses, because it creates the presenter.
        rootView = inflater.inflate(R.layout.pay_hm_sub_frag, container, false);
        // 初始化参数
        initArguments();
        // 初始化view
        initViews();
        loadCourses(true);
        // Registered while the view exists and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourses(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                loadCourses(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no token the last page is already shown, so load-more finishes as a success
                // without a request.
                if (TextUtils.isEmpty(pageToken)) {
                    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                    return;
                }
                loadCourses(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        courseAdapter = new CourseListAdapter(getActivity(), courses);
        courseAdapter.setOnItemClickListener(new CourseListAdapter.OnCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into courses.
                onCourseClick(courses.get(position), position);
            }
        });

        pullAdapter = new PullToRefreshAdapter(courseAdapter);
        // The header sits above the courses in pullAdapter, so layout positions are shifted by it;
        // RecyclerViewUtils.getAdapterPosition maps them back before courses is indexed.
        pullAdapter.addHeaderView(createHeader());
        recyclerView.setAdapter(pullAdapter);
        //条目曝光统计
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View childView) {
                //设置条目第一次EV曝光时间
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int adapterPos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                    int position = RecyclerViewUtils.getAdapterPosition(recyclerView, adapterPos);
                    if (CollectionUtils2.isEmpty(courses) || position < 0 ||
                            position >= courses.size()) return;
                    CourseInfoBean item = courses.get(position);
                    // A course is reported once, on the first attach while its EV refresh time is
                    // unset. It is then stamped with mRefreshTime, which reportClick later sends
                    // as rid.
                    if (item.getEVRefreshTime() <= 0) {
                        item.setEVRefreshTime(mRefreshTime);
                        EVManager.getInstance().addEvent(buildEvBean(item, position));
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View childView) {
            }
        });
    }

    private View createHeader() {
        View made = getActivity().getLayoutInflater().inflate(R.layout.head_coupon_course, null);
        TextView couponDes = (TextView) made.findViewById(R.id.tv_coupon_des);
        int freeColor = getActivity().getResources().getColor(R.color.color_gold);
        // The coupon name inside this sentence is drawn in the gold color.
        String free = "以下课程适用于" + header;
        String[] keywords = {header};
        couponDes.setText(TextStyleUtils.getColoredText(getActivity(), freeColor, free, keywords));
        return made;
    }

    /**
     * Reattaches pullAdapter if the list has lost its adapter; otherwise it redraws all rows.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(pullAdapter);
        } else {
            pullAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCourseList(List<CourseInfoBean> courses, String pageToken) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // Whether this is the first page is decided from the old token, before it is replaced by
        // the new one.
        appendCourses(courses, TextUtils.isEmpty(this.pageToken));
        this.pageToken = pageToken;
        if (TextUtils.isEmpty(pageToken)) {
            refreshView.isReadyAtTop();
        } else {
            refreshView.isReadyAtBottom();
        }
    }

    @Override
    public void onCourseError(int errorCode, String errorMsg) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code 400 clears the login, shows the kicked dialog and the error view. A logged-out user
        // gets the same without the clear. Otherwise a toast shows errorMsg, or, if that is empty,
        // a network message for -1 and a try-later message for other codes. In that last case the
        // error view appears only when no courses are loaded, so a list already on screen stays
        // visible.
        if (errorCode == 400) {
            LoginHelper.clearLogin();
            showKickedDialog();
            loadingView.showError();
        } else if (!LoginHelper.isLogin()) {
            showKickedDialog();
            loadingView.showError();
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showShortToast((errorCode == -1) ? R.string.net_close_error : R.string.no_data_try_later);
            } else {
                ToastUtil.showShortToast(errorMsg);
            }
            if (courses.size() == 0) {
                loadingView.showError();
            }
        }
    }

    /**
     * Needs the arguments that start() supplies; the presenter is created here, so this must run
     * before any loadCourses call.
     */
    public void initArguments() {
        Bundle bundle = getArguments();
        couponId = bundle.getString(H_COUPON_ID);
        header = bundle.getString(H_COUPON_HEADER);
        presenter = new DeprecatedCoursePresenter(this);
    }

    protected void loadCourses(boolean refresh) {
        if (refresh) {
            // A refresh resets paging. The loading view is shown only over an empty list, so
            // pulling to refresh keeps existing courses visible.
            pageToken = "";
            refreshView.isReadyAtBottom();
            if (courses.size() == 0) {
                loadingView.showLoading();
            }
        }
        presenter.loadCourses(couponId, pageToken);
    }

    protected void appendCourses(List<CourseInfoBean> items, boolean refresh) {
        // Every response starts a new exposure batch time for the courses that attach afterwards.
        mRefreshTime = System.currentTimeMillis();
        if (refresh) {
            courses.clear();
        }
        if (items != null) {
            List<CourseInfoBean> new_items = new ArrayList<>();
            new_items.addAll(items);
            courses.addAll(new_items);
        }
        // Shows the empty state when no courses remain after the update, including a null first
        // page.
        if (courses.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
        refreshAdapter();
    }

    public void onCourseClick(CourseInfoBean bean, int pos) {
        if (bean != null) {
            // The outer galaxy data names this page as the one the course was opened from.
            GalaxyBean outGalaxy = GalaxyBean.obtain();
            //默认其本页面为上一级
            outGalaxy._pt = getFragCurrentPt();
            outGalaxy.column = getFragOuterColumn();
            bean.setBeanOuterGalaxy(outGalaxy);

            VActionManager.performAction(getActivity(), bean);

            //开启相关上报
            reportClick(bean, pos);
        }
    }

    /**
     * 课程item点击事件上报
     */
    private void reportClick(CourseInfoBean bean, int offset) {
        RCCBean rbean = new RCCBean();
        rbean.id = String.valueOf(bean.getId());
        rbean._pt = getFragCurrentPt();
        rbean.column = getFragOuterColumn();
        rbean._rec_pt = getFragPrePt();
        rbean.type = String.valueOf(bean.getType());
        rbean.offset = String.valueOf(offset);
        // The rid carries the exposure batch time, which links the click to its exposure; it is 0
        // if the course never attached.
        rbean.rid = String.valueOf(bean.getEVRefreshTime());
        GalaxyReporter.reportRcc(rbean);
    }

    /**
     * 课程item曝光上报
     */
    private EVBean buildEvBean(CourseInfoBean bean, int offset) {
        //添加曝光
        EVBean evb = new EVBean();
        evb.id = String.valueOf(bean.getEVRefreshTime());
        evb._pt = getFragCurrentPt();
        evb.column = getFragOuterColumn();
        evb._rec_pt = getFragPrePt();

        evb.types = String.valueOf(bean.getType());
        evb.offsets = String.valueOf(offset);
        evb.ids = String.valueOf(bean.getId());
        return evb;
    }

    /**
     * By greenrobot EventBus naming, this handler runs on the main thread whenever a
     * QuantityOption is posted, and it closes the host activity.
     */
    public void onEventMainThread(QuantityOption event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the exposures queued while the page was open.
        EVManager.getInstance().sendToGalaxy();
    }

    public void showKickedDialog() {
        // Confirming dismisses the dialog and closes the host activity; the cancel callback does
        // nothing.
        DialogTool.showAlertDialogCancelable(getActivity(), "", "\n检测到您的账号在其他设备上登录", "确定", false, new DialogTool.OnSureCancelListener() {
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
