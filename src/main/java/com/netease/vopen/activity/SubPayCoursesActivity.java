/*
 * Paged, pull-to-refresh grid of paid courses for one module, opened with a module id and a title.
 * loadCourses sends request 1001 using a cursor. networkCallBack puts the returned page in the
 * list, stores the next cursor and turns load-more on or off. A non-200 response clears the list
 * and shows the error view. Refresh starts from an empty cursor, load-more continues from the
 * stored one, and tapping a course hands it to VActionManager.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.pay.adapter.CourseListAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubPayCoursesActivity extends BaseActivity implements NetworkCallback, CourseListAdapter.OnCourseClickListener {

    /**
     * The module id and title are passed as the "moduleId" and "title" extras.
     */
    public static void start(Context context, int moduleId, String title) {
        Intent intent = new Intent(context, SubPayCoursesActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private int moduleId;
    private String title;
    private PullToRefreshRecyclerView listView;
    private CourseListAdapter adapter;

    protected LoadingView loadingView;
    /**
     * An empty cursor requests the first page. networkCallBack also checks for empty before
     * overwriting it, to tell whether a response is a refresh.
     */
    private String cursor = "";
    /**
     * Shared with CourseListAdapter, so changing this list and calling notifyDataSetChanged is how
     * the grid updates.
     */
    private ArrayList<CourseInfoBean> courses = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of -1 marks a missing module id.
        moduleId = getIntent().getIntExtra("moduleId", -1);
        title = getIntent().getStringExtra("title");
        if (moduleId < 0) {
            finish();
        }
        setContentView(R.layout.activity_sub_pay_course);

        ((TextView) findViewById(R.id.mid_title)).setText(title);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourses(true);
            }
        });

        listView = (PullToRefreshRecyclerView) findViewById(R.id.sub_pay_course_recycler_view);
        adapter = new CourseListAdapter(this, courses);
        adapter.setOnItemClickListener(this);
        // Two-column grid; the course adapter is wrapped in PullToRefreshAdapter.
        listView.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 2));
        listView.getRefreshableView().setAdapter(new PullToRefreshAdapter(adapter));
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
    }

    /**
     * Refresh resets the cursor, and the full-screen loading view is shown only when the list is
     * empty, so existing courses stay visible during a pull-to-refresh. Load-more keeps the cursor
     * from the previous response.
     */
    private void loadCourses(boolean isRefresh) {
        if (isRefresh) {
            cursor = "";
            if (courses.size() == 0) {
                loadingView.showLoading();
            }
        }
        // Any in-flight 1001 request is cancelled first, so a refresh started during load-more
        // does not receive both pages.
        NetworkManager.getInstance().cancel(this, 1001);
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("pagesize", "20");
        params.put("moduleId", moduleId + "");
        params.put("bizCode", "2");
        // The response arrives in networkCallBack under the same task id.
        NetworkManager.getInstance().request(this, 1001, null, ApiUrls.PAY_COURSE_LIST, params, null);
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int taskId, Bundle params, NetResponse response) {
        if (taskId == 1001) {
            // Ends the pull-to-refresh animation whatever the response code.
            listView.onRefreshComplete();
            switch (response.code) {
                case 200: {
                    loadingView.hideLoading();
                    listView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                    onCoursesLoaded(response.parseList(new TypeToken<List<CourseInfoBean>>() {
                    }.getType()), TextUtils.isEmpty(cursor));

                    cursor = response.getCursor();
                    // An empty returned cursor means there are no more pages, so the footer is
                    // reset instead of enabling load-more.
                    if (TextUtils.isEmpty(cursor)) {
                        listView.resetFooter();
                    } else {
                        listView.enableLoadMore();
                    }

                }
                break;
                default: {
                    // Any non-200 code empties the grid and shows the error view, whose retry
                    // button reloads from the first page.
                    courses.clear();
                    adapter.notifyDataSetChanged();
                    loadingView.showError();
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(int taskId) {

    }

    /**
     * A refresh replaces the list and a load-more appends to it; null data adds nothing. If the
     * list is still empty afterwards, the empty-state view is shown.
     */
    protected void onCoursesLoaded(List<CourseInfoBean> data, boolean refresh) {
        if (refresh) {
            courses.clear();
        }
        if (data != null) {
            courses.addAll(data);
        }
        adapter.notifyDataSetChanged();

        if (courses.size() == 0) {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.sub_pay_courses_no_data, 0);
        }
    }

    @Override
    public boolean hasToolbar() {
        // The layout provides its own mid_title header, so no base toolbar is shown.
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes the same list the adapter draws from.
        CourseInfoBean course = courses.get(position);
        if (course != null) {
            VActionManager.performAction(this, course);
        }
    }
}
