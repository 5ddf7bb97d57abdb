/*
 * Shows one sub-category's paid courses in a two-column pull-to-refresh grid, loaded page by page
 * through a ClassifyPresenter. loadCourses restarts from an empty page key and loadMoreCourses
 * continues from the key returned with the last page. onCoursesLoaded replaces or extends
 * courseList and turns load-more on or off depending on whether a next key came back. Between view
 * creation and view destruction the fragment listens on EventBus to mark bought courses and to
 * allow pull-to-refresh only while the host header is expanded. Each course logs one exposure
 * event the first time its row is attached, and each click is logged before the course action
 * runs.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.pay.adapter.CourseListAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.presenter.ClassifyPresenter;
import com.netease.vopen.feature.pay.ui.views.PayListView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 精品二级分类列表界面
 */
public class PayClassListFragment extends BaseFragment implements PayListView {

    private CourseListAdapter courseAdapter = null;
    private PullToRefreshRecyclerView refreshView = null;
    private LoadingView loadingView = null;
    private String sortType = "1"; // 0:最热  1:最新
    private String categoryId = "";
    /**
     * Empty means the first page; after each load it holds the key returned for the next page, and
     * an empty key then means there are no more pages.
     */
    private String nextPageKey = "";
    /**
     * Null until a first page or restored state arrives; a refresh replaces the reference with the
     * presenter's list, and later pages are appended to it.
     */
    private ArrayList<CourseInfoBean> courseList = null;

    private ClassifyPresenter presenter;
    protected PullToRefreshAdapter headerAdapter;

    private RecyclerView recyclerView;
    private String categoryName;
    private String subCategoryName;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is reused while it exists, after being detached from any previous
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_pager_layout, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registration here is paired with the unregister in onDestroyView, once per view
        // creation.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sort type and category id are saved so a recreated instance can restore them in
        // onViewCreated.
        outState.putString("type", sortType);
        outState.putString("id", categoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the cached view makes the next onCreateView inflate a new layout.
        rootView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);

        // A list kept by the instance is shown again without a request. Saved state is read only
        // when no list is held, and a network load happens when no list can be shown.
        if (courseList != null) {
            showCourses(courseList);
        } else if (savedInstanceState == null) {
            presenter = new ClassifyPresenter(null, this);
            loadCourses();
        } else {
            presenter = new ClassifyPresenter(null, this);
            sortType = savedInstanceState.getString("type", sortType);
            categoryId = savedInstanceState.getString("id", categoryId);
            courseList = (ArrayList<CourseInfoBean>) savedInstanceState.getSerializable("course_list");
            if (courseList != null) {
                showCourses(courseList);
            } else {
                loadCourses();
            }
        }
    }

    public void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view_course);
        refreshView = view.findViewById(R.id.list_view);
        recyclerView = refreshView.getRefreshableView();
        // A blank header view is added through the wrapping adapter, which is why attach positions
        // are converted back to data positions below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        courseAdapter = new CourseListAdapter(VopenApplicationLike.context());
        headerAdapter = new PullToRefreshAdapter(courseAdapter);
        View headerView = new View(VopenApplicationLike.context());
        headerAdapter.addHeaderView(headerView);
        refreshView.setAdapter(headerAdapter);
        courseAdapter.setOnItemClickListener(new CourseListAdapter.OnCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position + 1 > size equals position >= size; with 4 courses only positions 0 to
                // 3 are accepted.
                if (getActivity() == null || courseList == null || position + 1 > courseList.size()) {
                    return;
                }
                CourseInfoBean course = courseList.get(position);
                logItemClick(course, position);
                GalaxyBean bean = GalaxyBean.obtain();
                // The tracking module is category::sub-category::sort label; sortType "1" gives 最新
                // and any other value gives 最热.
                bean._pt = getFragCurrentPt();
                String recSort = TextUtils.equals(sortType, "1") ? "最新" : "最热";
                bean._pm = categoryName + "::" +subCategoryName + "::" + recSort;
                bean.column = getFragOuterColumn();
                course.setBeanOuterGalaxy(bean);
                VActionManager.performAction(getActivity(), course);
            }
        });

        // Pull-to-refresh restarts from the first page, and its result arrives with isRefresh true
        // and replaces the list.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                nextPageKey = "";
                loadCourses();
            }
        });

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshView.enableLoadMore();
                loadMoreCourses();
            }
        });

        refreshView.getRefreshableView()
                .addOnScrollListener(mMiniPlayerScrollListener);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourses();
            }
        });

        // Exposure is logged on attach, once per course object: a nonzero getEVRefreshTime marks
        // it as already reported, and the same stamp later serves as the click rid.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) lp;
                    int position = params.getViewLayoutPosition();
                    // The layout position counts the header row, so it is mapped to a data index;
                    // any index outside courseList is skipped.
                    int dataPos = RecyclerViewUtils.getAdapterPosition(recyclerView, position);
                    if (CollectionUtils2.isEmpty(courseList) || dataPos < 0 || dataPos >= courseList.size()) {
                        return;
                    }

                    CourseInfoBean course = courseList.get(dataPos);
                    if (course.getEVRefreshTime() > 0) {
                        return;
                    }
                    course.setEVRefreshTime(System.currentTimeMillis());
                    EVManager.getInstance().addEvent(buildExposureBean(course, dataPos));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    private void showCourses(List<CourseInfoBean> courses) {
        courseAdapter.setCourses(courses);
    }

    private void completeRefresh() {
        // The refresh indicator is finished on a later main-thread pass instead of inside the
        // current callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onCoursesLoaded(ArrayList<CourseInfoBean> courses, String nextPageKey, boolean isRefresh) {
        // The stored key drives the next loadMoreCourses call and the load-more switch below.
        this.nextPageKey = nextPageKey;
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        // A refresh makes the incoming list courseList itself, while a later page is appended.
        // Example: 20 shown plus a page of 20 gives 40, and the grid is notified.
        if (isRefresh) {
            courseList = courses;
        } else {
            courseList.addAll(courses);
        }
        if (isRefresh) {
            courseAdapter.setCourses(courses);
            // The replaced list starts over, so the grid scrolls to the top; a null or empty
            // refresh result shows the empty view.
            refreshView.getRefreshableView().scrollToPosition(0);
            completeRefresh();
            loadingView.hideLoading();
            if (courses == null || courses.size() == 0) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.no_data, 0);
            }
        } else {
            courseAdapter.notifyDataSetChanged();
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        }

        //当nextpagekey为空的时候，禁止上拉加载（refreshlayout禁止上啦）
        if (TextUtils.isEmpty(this.nextPageKey)) {
            refreshView.disableLoadMore();
        } else { //当nextpagekey不为空的时候，开启上拉加载（refreshlayout开启上拉）
            refreshView.enableLoadMore();
        }

    }

    @Override
    public void onCoursesError(String msg) {
        // The retry view only replaces an empty screen; with courses already shown, a failed
        // request just ends the refresh indicator and shows a toast.
        if (courseList == null || courseList.size() == 0) {
            loadingView.showRetry();
        }
        completeRefresh();
        ToastUtil.showShortToast(R.string.request_error);
    }

    /**
     * Takes effect on the next request, so the host sets it before the view is created, when
     * onViewCreated starts the first load.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Same timing rule as the sort type; the names also feed the click and exposure tracking
     * strings.
     */
    public void setCategory(String category, String categoryName, String subCategoryName) {
        this.categoryId = category;
        this.categoryName = categoryName;
        this.subCategoryName = subCategoryName;
    }

    public void loadCourses() {

        // The full-screen spinner appears only when nothing is shown yet; a refresh over existing
        // items keeps them visible.
        if (CollectionUtils2.isEmpty((Collection) courseList)) {
            loadingView.showLoading();
        }

        nextPageKey = "";
        mRefreshTime = System.currentTimeMillis();
        // Page size 20; true marks a refresh, so the result replaces the list.
        presenter.loadCourses(categoryId, sortType, 20, nextPageKey, true);
    }

    public void loadMoreCourses() {
        mRefreshTime = System.currentTimeMillis();
        // false appends the result, starting from the key stored by the previous load.
        presenter.loadCourses(categoryId, sortType, 20, nextPageKey, false);
    }

    @Override
    public void onDestroy() {
        // Flushes the exposure events collected by EVManager when the fragment is destroyed.
        EVManager.getInstance().sendToGalaxy();
        super.onDestroy();
    }

    /**
     * Marks the first course whose product id equals the event's quantity field as bought and
     * redraws; the loop stops at that match, so at most one item changes per event.
     */
    public void onEventMainThread(QuantityOption quantityOption) {
        if (courseList == null) {
            return;
        }
        // 刷新列表课程购买状态
        for (CourseInfoBean item : courseList) {
            if (item.getProductId() == quantityOption.quantity) {
                item.setBuyOrNot(1);
                courseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * AppBarLayout 展开折叠事件
     */
    public void onEventMainThread(ExpandStateEvent event) {
        // Pull-from-start is allowed only while the host header is fully expanded; any other state
        // turns pull-to-refresh off.
        if (event.state == AppBarStateListener.State.EXPANDED) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Uses the exposure stamp as rid and the grid index as offset, matching the values in the
     * exposure event built below.
     */
    public void logItemClick(CourseInfoBean course, int position) {
        RCCBean rcc = new RCCBean();
        rcc._pt = getFragCurrentPt();
        rcc._pm = "分类信息流";
        rcc.column = "精品" + "::" + categoryName;
        rcc.layout_type = "H";
        rcc.id = String.valueOf(course.getProductId());
        rcc.rid = String.valueOf(course.getEVRefreshTime());
        rcc.offset = String.valueOf(position);
        rcc.type = String.valueOf(140);
        rcc.pay_type = "payed";
        GalaxyReporter.reportRcc(rcc);
    }

    /**
     * Called once per course from the attach listener; id carries the exposure time stamp and ids
     * carries the product id.
     */
    private EVBean buildExposureBean(CourseInfoBean course, int position) {
        EVBean evBean = new EVBean();
        evBean._pt = getFragCurrentPt();
        evBean._pm = "分类信息流";
        evBean.column = "精品" + "::" + categoryName;
        evBean.layout_types = "H";
        evBean.id = String.valueOf(course.getEVRefreshTime());
        evBean.ids = String.valueOf(course.getProductId());
        evBean.offsets = String.valueOf(position);
        evBean.types = String.valueOf(140);
        evBean.pay_types = "payed";
        return evBean;
    }

    /**
     * Posted by the host page's header listener; the field defaults to expanded, but the only
     * constructor sets it.
     */
    public static class ExpandStateEvent {
        public AppBarStateListener.State state = AppBarStateListener.State.EXPANDED;

        public ExpandStateEvent(AppBarStateListener.State state) {
            this.state = state;
        }
    }

}
