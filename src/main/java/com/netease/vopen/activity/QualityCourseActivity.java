/*
 * Lists the courses of one module in a two-column pull-to-refresh grid, fetched page by page with
 * a server cursor. loadCourses(true) clears the cursor to ask for the first page, and
 * loadCourses(false) sends the cursor from the last reply. networkCallBack checks whether the
 * cursor is still empty to decide between replacing and appending, then stores the next cursor. An
 * empty next cursor stops further loading. The courses list is shared with CourseAdapter, so
 * changes show only after refreshData.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.CourseAdapter;
import com.netease.vopen.beans.QualityCourse;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程分类，单个模块的内容
 *
 */
public class QualityCourseActivity extends BaseActivity implements NetworkCallback {

    private static final int NET_TYPE_MODULE_COURSE = 2001;

    private PullToRefreshRecyclerView recyclerView;

    private CourseAdapter adapter;

    private int moduleId;
    private String title;
    /**
     * An empty cursor means the first page; networkCallBack reads it before overwriting it, to
     * decide whether to clear the list.
     */
    private String cursor = "";

    /**
     * The same list instance is given to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<QualityCourse> courses = new ArrayList<>();

    public static void start(Context context, int moduleid, String title) {
        Intent intent = new Intent(context, QualityCourseActivity.class);
        intent.putExtra("moduleId", moduleid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moduleId = getIntent().getIntExtra("moduleId", -1);
        title = getIntent().getStringExtra("title");

        // A missing or negative moduleId extra, where a missing one reads as -1, makes the
        // activity finish.
        if (moduleId < 0) finish();

        setContentView(R.layout.activity_quality_course);

        TextView titleText = (TextView) findViewById(R.id.mid_title);
        titleText.setText(title);

        recyclerView = findViewById(R.id.quality_course_recycler_view);

        adapter = new CourseAdapter(this, courses);

        recyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.getRefreshableView().setAdapter(new PullToRefreshAdapter(adapter));


        recyclerView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses(false);
            }
        });
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadCourses(true);
            }
        });
        loadCourses(true);
    }

    /**
     * isreview true starts again from the first page by clearing the cursor; false continues from
     * the stored cursor.
     */
    private void loadCourses(boolean isreview) {
        if (isreview) {
            cursor = "";
        }
        // Any module request still in progress is cancelled before the new one starts.
        NetworkManager.getInstance().cancelRequest(this, NET_TYPE_MODULE_COURSE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cursor", cursor);
        // Pages are asked for 20 items at a time.
        params.put("pagesize", "20");
        params.put("moduleId", moduleId + "");
        NetworkManager.getInstance().startRequestWithParams(this, NET_TYPE_MODULE_COURSE, null, ApiUrls.URL_MODULE_COURSE_LIST, params, null);
    }


    @Override
    public void onPreExecute(int nettype) {

    }

    @Override
    public void networkCallBack(int nettype, Bundle extras, NetResponse response) {

        if (nettype == NET_TYPE_MODULE_COURSE) {
            // The refresh indicator stops for any reply code. A non-200 reply leaves the list and
            // cursor unchanged, so the next load-more asks for the same page again.
            recyclerView.onRefreshComplete();
            switch (response.code) {
                case 200:
                    recyclerView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                    Type type = new TypeToken<List<QualityCourse>>() {
                    }.getType();
                    List<QualityCourse> list = response.parseList(type);
                    // Example: after a refresh the cursor is "", so clear is true and the list is
                    // replaced. If the reply's cursor is "abc", the next load-more sends "abc" and
                    // its items are appended.
                    appendCourses(list, TextUtils.isEmpty(cursor));
                    cursor = response.getCursor();
                    // An empty next cursor means there are no more pages, so the footer is reset;
                    // otherwise load-more is switched on.
                    if (TextUtils.isEmpty(cursor)) {
                        recyclerView.resetFooter();
                    } else {
                        recyclerView.enableLoadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int nettype) {

    }

    /**
     * Clearing happens before the null check, so a first-page reply that parses to null empties
     * the grid.
     */
    protected void appendCourses(List<QualityCourse> courses, boolean clear) {
        if (clear) {
            this.courses.clear();
        }
        if (courses != null) {
            this.courses.addAll(courses);
        }
        adapter.refreshData();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
