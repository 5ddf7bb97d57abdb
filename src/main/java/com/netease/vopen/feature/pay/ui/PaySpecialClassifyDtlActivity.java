/*
 * Shows one classification of a paid special as a two-column grid of courses, fetched page by page
 * from the network with a cursor. onCreate reads the special and classification ids from the
 * intent and wires the retry button, pull-to-refresh and load-more to loadData, then requests the
 * first page. loadData sends request 1001 with the current cursor. networkCallBack then replaces
 * or extends the shared courses list through setCourses, stores the server's next cursor and turns
 * load-more on or off. Tapping a cell hands that course to VActionManager.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.adapter.SubCourseAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收费专辑分类详情
 */
public class PaySpecialClassifyDtlActivity extends BaseActivity implements SubCourseAdapter.OnItemClickListener , NetworkCallback{


    private int specialId;
    private int classifyId;
    private String title;
    /**
     * An empty cursor means "first page". networkCallBack reads it before overwriting it, to
     * decide whether to replace or append. After overwriting it, the same check decides whether
     * more pages exist.
     */
    private String cursor = "";

    protected LoadingView loadingView;
    private PullToRefreshRecyclerView recyclerView;
    private SubCourseAdapter adapter;
    /**
     * This list is the one passed to SubCourseAdapter. It is only changed in place and followed by
     * notifyDataSetChanged, so the adapter and this activity always see the same items.
     */
    private ArrayList<CourseInfoBean> courses = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because Android refuses startActivity from a non-Activity
     * context without it. The extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, int specialId, int classifyId, String classifyName) {
        Intent intent = new Intent(context, PaySpecialClassifyDtlActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("specialId", specialId);
        intent.putExtra("classifyId", classifyId);
        intent.putExtra("title", classifyName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_pay_course);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        specialId = intent.getIntExtra("specialId", -1);
        classifyId = intent.getIntExtra("classifyId", -1);
        // A missing extra falls back to -1, so the screen closes before touching any view when
        // either id is absent or negative.
        if (specialId < 0 || classifyId < 0) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.mid_title)).setText(title);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.sub_pay_course_recycler_view);

        adapter = new SubCourseAdapter(this,courses);
        adapter.setOnItemClickListener(this);

        recyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.getRefreshableView().setAdapter(new PullToRefreshAdapter(adapter));
        recyclerView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });

        loadData(true);
    }


    /**
     * needClear resets the cursor so the response replaces the list. The full-screen loader
     * appears only when nothing is shown yet, so a pull-to-refresh over existing courses keeps
     * them visible.
     */
    private void loadData(boolean needClear) {
        if (needClear) {
            cursor = "";
            if (courses.size() == 0) {
                loadingView.startLoading();
            }
        }
        // The previous request under code 1001 is cancelled before a new one is issued, so a
        // refresh started during a load-more does not race it.
        NetworkManager.getInstance().cancelRequest(this, 1001);
        Map<String, String> data = new HashMap<>();
        data.put("cursor", cursor);
        data.put("pagesize", String.valueOf(20));
        data.put("specialId", String.valueOf(specialId));
        data.put("classifyId", String.valueOf(classifyId));

        NetworkManager.getInstance().startRequest(this, 1001, null, ApiEndpoints.specialClassifyDetailUrl, data, null);
    }


    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }


    /**
     * At this point cursor still holds the value sent with this request. Example: the first page
     * returns 20 courses and a cursor "c1", so the list is replaced and load-more is enabled. The
     * next page returns an empty cursor, so its courses are appended and load-more is disabled.
     */
    @Override
    public void networkCallBack(int requestCode, Bundle requestData, NetResponse response) {
        if (requestCode == 1001) {
            recyclerView.onRefreshComplete();
            if (response.code == 200) {
                loadingView.stopLoading();
                recyclerView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                List<CourseInfoBean> courseInfoBeanList = response.parseData(new TypeToken<List<CourseInfoBean>>(){}.getType());
                setCourses(courseInfoBeanList, TextUtils.isEmpty(cursor));
                cursor = response.getCursor();
                if (TextUtils.isEmpty(cursor)) {
                    recyclerView.disableLoadMore();
                } else {
                    recyclerView.enableLoadMore();
                }
            } else {
                // Any non-200 code empties the list and shows retry, even if earlier pages had
                // loaded.
                courses.clear();
                adapter.notifyDataSetChanged();
                loadingView.showRetry();
            }
        }
    }


    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * A null list counts as no new courses. The empty-state view is shown only when the merged
     * total is zero, so an empty later page leaves the earlier ones on screen.
     */
    protected void setCourses(List<CourseInfoBean> courseInfoList, boolean clearPre) {
        if (clearPre) {
            courses.clear();
        }
        if (courseInfoList != null) {
            courses.addAll(courseInfoList);
        }

        adapter.notifyDataSetChanged();
        if (courses.size() == 0) {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.sub_pay_courses_no_data, 0);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into courses, the list the adapter renders.
        CourseInfoBean course = courses.get(position);
        if (course != null) {
            VActionManager.performAction(this, course);
        }
    }
}
