/*
 * Shows a two-column grid of paid courses for one course type and category id, fetched through
 * CoursePresenter twenty at a time with a cursor. refresh clears the cursor and asks for the first
 * page, while loadMore asks for the next page with the stored cursor. onCoursesLoaded replaces or
 * extends courseList and the adapter, and an empty cursor ends paging. Between onCreateView and
 * onDestroyView the fragment is registered on EventBus. A PaymentSuccessEvent marks a course as
 * bought, and an ExpandStateEvent allows pull-to-refresh only while the app bar is expanded. A
 * tapped course is labelled with the current top-level tab's title before it is opened.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.listener.AppBarStateListener;
import com.netease.vopen.pay.adapter.CourseAdapter;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.ui.views.CourseListView;
import com.netease.vopen.payment.event.PaymentSuccessEvent;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.free.FreeVideoNavigator;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderAdapterWrapper;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表页子 tab
 */
public class PayClassListFragment extends BaseFragment implements CourseListView {

    protected HeaderAdapterWrapper adapterWrapper;
    private View rootView;
    private CourseAdapter courseAdapter = null;
    private PullToRefreshRecyclerView listView = null;
    private LoadingView loadingView = null;
    private CoursePresenter presenter;

    /**
     * The defaults are "1" and "" until setCourseType or setCourseId is called. Both values are
     * saved in onSaveInstanceState.
     */
    private String courseType = "1";
    private String courseId = "";
    /**
     * "" asks for the first page. onCoursesLoaded stores the cursor returned with each page, and
     * an empty one means the last page was reached.
     */
    private String pageCursor = "";
    /**
     * null until the first load. It is a field of the fragment, not of its view, so it outlives
     * onDestroyView and a recreated view shows it again without a request.
     */
    private ArrayList<PayCourseBean.CourseInfoBean> courseList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_pager_layout, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registers on every onCreateView, paired with the unregister in onDestroyView, so events
        // arrive only while a view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the type and id are written here, so a restored fragment can request the same list
        // again.
        outState.putString("type", courseType);
        outState.putString("id", courseId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache makes the next onCreateView inflate a fresh layout.
        rootView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        // There are three cases. Data kept in memory is shown without a request. A fresh start
        // creates the presenter and loads the first page. A restore reads the saved values and
        // shows a list only if one was found, otherwise it refreshes.
        if (courseList != null) {
            setCourses(courseList);
        } else if (savedInstanceState == null) {
            presenter = new CoursePresenter(null, this);
            refresh();
        } else {
            presenter = new CoursePresenter(null, this);
            // 恢复数据
            courseType = savedInstanceState.getString("type", courseType);
            courseId = savedInstanceState.getString("id", courseId);
            // getSerializable returns null when the key is absent, and that leads to refresh
            // below.
            courseList = (ArrayList<PayCourseBean.CourseInfoBean>) savedInstanceState.getSerializable("course_list");
            if (courseList != null) {
                setCourses(courseList);
            } else {
                refresh();
            }
        }
    }

    public void initViews(View rootView) {
        // 初始化视图控件
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_course);
        loadingView.setStyle(1);
        listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.list_view);
        ((RecyclerView) listView.getRefreshableView()).setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter is built with the application context. One empty header view is placed above
        // the course grid.
        courseAdapter = new CourseAdapter(VopenApp.appContext);
        adapterWrapper = new HeaderAdapterWrapper(courseAdapter);
        View emptyView = new View(VopenApp.appContext);
        adapterWrapper.addHeaderView(emptyView);
        listView.setAdapter(adapterWrapper);

        courseAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position) {
                // 点击跳转
                if (getActivity() == null || courseList == null || position + 1 > courseList.size()) return;
                // The check above keeps position inside courseList. With 10 courses, position 9
                // passes and position 10 returns early.
                PayCourseBean.CourseInfoBean course = courseList.get(position);
                // Walks up to PayClassTabFragment and then to HmTabPayFragment to read the current
                // top-level tab title. A tab titled X gives the column "精品::X". When either parent
                // or the pager is missing, the column is left unset.
                PayClassTabFragment tabFragment = (PayClassTabFragment) getParentFragment();
                if (tabFragment != null) {
                    HmTabPayFragment hmTabPayFragment = (HmTabPayFragment) tabFragment.getParentFragment();
                    if (hmTabPayFragment != null) {
                        if (hmTabPayFragment.pagerAdapter != null && hmTabPayFragment.viewPager != null) {
                            int currentItem = hmTabPayFragment.viewPager.getCurrentItem();
                            course.setColumn("精品::" + hmTabPayFragment.pagerAdapter.getPageTitle(currentItem));
                        }
                    }
                }
                FreeVideoNavigator.openCourse(getActivity(), course);
            }
        });

        // 加载更多 和 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Clears the cursor so the pull-down always reloads from the first page.
                pageCursor = "";
                refresh();
            }
        });

        listView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks that more data may exist before requesting the next page with the stored
                // cursor.
                listView.setHasMoreData();
                loadMore();
            }
        });
        ((RecyclerView) listView.getRefreshableView()).a(mMiniPlayerScrollListener);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void setCourses(List<PayCourseBean.CourseInfoBean> courses) {
        courseAdapter.setData(courses);
    }

    // 下拉刷新停止
    private void stopRefresh() {
        // Posted so onRefreshComplete runs after the current message, not inside the load
        // callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 列表加载
     */
    @Override
    public void onCoursesLoaded(ArrayList<PayCourseBean.CourseInfoBean> courses, String cursor, boolean isRefresh) {
        // Stored first, so the next loadMore continues from this page.
        pageCursor = cursor;
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        if (isRefresh) {
            // A refresh replaces the list with the returned list object. A load-more appends to
            // it.
            courseList = courses;
        } else {
            courseList.addAll(courses);
        }

        if (isRefresh) {
            courseAdapter.setData(courses);
            ((RecyclerView) listView.getRefreshableView()).b(0);
            stopRefresh();
            loadingView.hideLoading();
            // The empty state is shown after hideLoading whenever a refresh returns null or no
            // courses.
            if(courses == null || courses.size() == 0) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.no_data, 0);
            }
        } else {
            courseAdapter.appendData(courses);
            listView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        }
        // An empty cursor turns off loading more. Any other value allows it.
        if (TextUtils.isEmpty(pageCursor)) {
            listView.setNoMoreData();
        } else {
            listView.setHasMoreData();
        }
    }

    @Override
    public void onLoadError(String msg) {
        // The error view replaces the list only when nothing is shown yet. Otherwise the current
        // courses stay and only a toast appears.
        if (courseList == null || courseList.size() == 0) {
            loadingView.showError();
        }
        stopRefresh();
        ToastUtil.showToast(R.string.request_error);
    }

    public void setCourseType(String type) {
        courseType = type;
    }

    public void setCourseId(String catoogryId) {
        courseId = catoogryId;
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        // Asks for the first 20 courses with isRefresh true, so onCoursesLoaded replaces the list.
        pageCursor = "";
        presenter.requestCourses(courseId, courseType, 20, pageCursor, true);
    }

    // 加载更多
    public void loadMore() {
        // Uses the cursor from the last page with isRefresh false, so the results are appended.
        presenter.requestCourses(courseId, courseType, 20, pageCursor, false);
    }

    /**
     * Marks the first course whose product id matches the event as bought, refreshes the adapter
     * once and stops searching. It does nothing before any list has been loaded.
     */
    public void onEventMainThread(PaymentSuccessEvent event) {
        if (courseList == null) {
            return;
        }
        // 更新成已付款
        for (PayCourseBean.CourseInfoBean courseInfoBean : courseList) {
            if (courseInfoBean.getProductId() == event.productId) {
                courseInfoBean.setBuyOrNot(1);
                courseAdapter.notifyDataChanged();
                break;
            }
        }
    }

    /**
     * Posted by HmTabPayFragment when its app bar becomes fully expanded or collapsed.
     */
    public static class ExpandStateEvent{
        public ExpandStateEvent(AppBarStateListener.State state) {
            this.state = state;
        }

        public AppBarStateListener.State state = AppBarStateListener.State.EXPANDED;
    }

    /**
     * Any state other than EXPANDED turns pull-to-refresh off, so the list pulls to refresh only
     * when the header is fully open.
     */
    public void onEventMainThread(ExpandStateEvent event) {
        if(event.state == AppBarStateListener.State.EXPANDED){
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

}
