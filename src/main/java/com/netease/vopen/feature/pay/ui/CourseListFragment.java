/*
 * Shows the paid courses of one type in a two-column pull-to-refresh grid and pages through them
 * with a server cursor. loadCourses is the single entry for the first load, retry, pull refresh
 * and load more; a refresh resets the cursor to empty, and networkCallBack treats an empty cursor
 * as a first page and replaces the list instead of appending. The courses list is shared with the
 * adapter, so it is changed in place and followed by notifyDataSetChanged. The LoadingView covers
 * only the empty states: loading, empty result and error. Once rows exist, errors show on the list
 * footer instead.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.adapter.CourseListAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paid courses of one type (2 audio, 1 video) in a two-column grid, paged by cursor.
 * inHome: the list sits under the home tab's collapsing bar and scrolls it.
 */
public class CourseListFragment extends BaseFragment implements NetworkCallback, CourseListAdapter.OnCourseClickListener {

    /**
     * The one task id this fragment uses; networkCallBack ignores any other id.
     */
    private static final int TASK_COURSES = 1001;

    /**
     * The arguments are read again in onCreateView and loadCourses, so the fragment must be
     * created here; a fragment built without them would fail on getArguments().
     */
    public static CourseListFragment newInstance(int type, boolean inHome) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("in_home", inHome);
        fragment.setArguments(args);
        return fragment;
    }

    private PullToRefreshRecyclerView listView;
    private LoadingView loadingView;
    private CourseListAdapter adapter;
    private final ArrayList<CourseInfoBean> courses = new ArrayList<>();
    /**
     * The cursor for the next page; empty means the next answer is a first page, and the callback
     * sets it to the server's value.
     */
    private String cursor = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_course_list_frag, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourses(true);
            }
        });
        listView = (PullToRefreshRecyclerView) view.findViewById(R.id.pay_course_recycler_view);
        adapter = new CourseListAdapter(getActivity(), courses);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new PullToRefreshAdapter(adapter));
        // Nested scrolling is turned on only inside the home tab, where the grid's scrolling also
        // moves the collapsing bar.
        recyclerView.setNestedScrollingEnabled(getArguments().getBoolean("in_home"));
        listView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses(false);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> view) {
                loadCourses(true);
            }
        });
        loadCourses(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling every task of this fragment keeps an answer from arriving after its views are
        // gone.
        NetworkManager.getInstance().cancel(this);
    }

    /**
     * isRefresh true starts again from the first page; false asks for the page after the current
     * cursor.
     */
    private void loadCourses(boolean isRefresh) {
        if (isRefresh) {
            cursor = "";
            // The full-screen loading state appears only when nothing is shown yet; a pull refresh
            // over existing rows keeps them visible.
            if (courses.isEmpty()) {
                loadingView.showLoading();
            }
        }
        // Cancelling first keeps one course request in flight, so a refresh that starts during a
        // load-more wins, and stale pages are never appended.
        NetworkManager.getInstance().cancel(this, TASK_COURSES);
        // The format gets the type, an empty string, 20 and the current cursor, in that order; an
        // empty cursor asks for the first page.
        String url = String.format(ApiEndpoints.courseListByClassifyUrl,
                String.valueOf(getArguments().getInt("type")), "", 20, cursor);
        NetworkManager.getInstance().request(this, TASK_COURSES, null, url);
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle params, NetResponse response) {
        // isAdded guards against an answer arriving after the fragment has left its activity.
        if (taskId != TASK_COURSES || !isAdded()) {
            return;
        }
        // The refresh spinner stops whatever the result is.
        listView.onRefreshComplete();
        if (response.code == 200) {
            loadingView.hideLoading();
            listView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            List<CourseInfoBean> data = response.parseList(new TypeToken<List<CourseInfoBean>>() {
            }.getType());
            // The cursor still holds the value sent with this request, so an empty one marks a
            // first-page answer. The old rows are cleared only now, after success, so a failed
            // refresh keeps them.
            if (TextUtils.isEmpty(cursor)) {
                courses.clear();
            }
            if (data != null) {
                courses.addAll(data);
            }
            adapter.notifyDataSetChanged();
            // The new cursor replaces the old one; an empty value hides the load-more footer and
            // ends paging.
            cursor = response.getCursor();
            if (TextUtils.isEmpty(cursor)) {
                listView.resetFooter();
            } else {
                listView.enableLoadMore();
            }
            // Checked after merging, so an empty first page shows the empty view, while an empty
            // later page leaves the rows in place.
            if (courses.isEmpty()) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.sub_pay_courses_no_data, 0);
            }
        } else if (courses.isEmpty()) {
            loadingView.showError();
        } else {
            // A failure with rows showing marks only the footer, and the cursor is unchanged, so
            // load more asks for the same page again.
            listView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        }
    }

    @Override
    public void onCancelled(int taskId) {
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes courses directly, so it has to match the adapter's own item order.
        VActionManager.performAction(getActivity(), courses.get(position));
    }
}
