/*
 * Shows ranked courses for one rank type in a pull-to-refresh list. newInstance stores the rank
 * type in the arguments; each view creation reads it, builds the views and starts a request, and
 * pull-down and the loading view's retry button call loadRankings again. networkCallBack routes
 * the reply by request id to onLoadSuccess or onLoadError. Each success replaces the whole list
 * and turns load-more off, so the ranking is always a single page. Tapping a row opens that
 * course.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.adapter.LeaderboardAdapter;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.free.FreeVideoNavigator;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderAdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @summary 排行榜
 */
public class PayLeaderboardFragment extends BaseFragment implements NetworkCallback {

    /**
     * Default 1, overwritten from the arguments by readArguments on every onCreateView.
     */
    private int rankType = 1;

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    private View rootView;

    /**
     * Created in the constructor and handed to the adapter, so setCourses changes this same list
     * in place and then notifies.
     */
    private ArrayList<PayCourseBean.CourseInfoBean> courses;
    private LeaderboardAdapter adapter;

    /**
     * Stores rankType under "rank_type", the key readArguments reads back.
     */
    public static PayLeaderboardFragment newInstance(int rankType) {
        PayLeaderboardFragment fragment = new PayLeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PayLeaderboardFragment() {
        super();
        courses = new ArrayList<PayCourseBean.CourseInfoBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // No cached root here: every call inflates afresh, rebuilds the views and sends a new
        // request.
        rootView = inflater.inflate(R.layout.pay_leaderboard_frag, container, false);

        readArguments();

        initViews();

        loadRankings();

        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankings();
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        // Only pull-from-start is enabled; load-more is also switched off after each successful
        // load.
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadRankings();
            }
        });

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new LeaderboardAdapter(getActivity(), courses);
        // The click position indexes courses directly.
        adapter.setOnItemClickListener(new LeaderboardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openCourse(courses.get(position));
            }
        });
        recyclerView.setAdapter(new HeaderAdapterWrapper(adapter));
    }

    public void refreshAdapter() {
        // Both branches show the current contents of courses, which the adapter holds by
        // reference.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh indicator and marks success before replacing data, then disables load-more
     * because rankings arrive in one response.
     */
    public void onLoadSuccess(List<PayCourseBean.CourseInfoBean> datas) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);

        setCourses(datas);

        refreshView.disableLoadMore();
    }

    /**
     * With no server message, code -1 shows the network-closed text and any other code the
     * try-later text; a non-empty message is shown as-is. Rows from an earlier load stay visible,
     * and the error view appears only when the list is empty.
     */
    public void onLoadError(int code, String info) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);

        if (TextUtils.isEmpty(info)) {
            ToastUtil.showToast(code == -1 ?
                    R.string.net_close_error :
                    R.string.no_data_try_later);
        } else {
            ToastUtil.showText(info);
        }

        if (courses.size() == 0) {
            loadingView.showError();
        } else {
            loadingView.hide();
        }
    }

    /**
     * Expects arguments to be present, as newInstance sets them.
     */
    public void readArguments() {
        Bundle args = getArguments();
        rankType = args.getInt("rank_type");
    }

    /**
     * Sends rankType as a string parameter, e.g. rankType 2 sends "2"; request id 1001 is how
     * networkCallBack recognises the reply.
     */
    protected void loadRankings() {
        loadingView.showLoading();

        Map<String, String> params = new HashMap<String, String>();
        params.put("rankType", String.valueOf(rankType));
        NetworkManager.getInstance().startRequest(this, 1001, null, ApiUrls.URL_PAY_RANK, params);
    }

    /**
     * Clears first even for a null list, so a null response ends in the no-data view rather than
     * leaving old rows.
     */
    protected void setCourses(List<PayCourseBean.CourseInfoBean> list) {
        courses.clear();
        if (list != null) {
            List<PayCourseBean.CourseInfoBean> tmpList = new ArrayList<PayCourseBean.CourseInfoBean>();
            tmpList.addAll(list);
            courses.addAll(tmpList);
        }
        if (courses.size() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.hide();
        }
        refreshAdapter();
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int id, Bundle headers, NetResponse response) {
        // Replies with other ids are ignored; code 200 is parsed as a list of CourseInfoBean, and
        // any other code goes to onLoadError with the server message.
        if (id == 1001) {
            if (response.code == 200) {
                onLoadSuccess((List<PayCourseBean.CourseInfoBean>) response.parseData(new TypeToken<List<PayCourseBean.CourseInfoBean>>() {
                }.getType()));
            } else {
                onLoadError(response.code, response.message);
            }
        }
    }

    @Override
    public void onCancelled(int taskId) {

    }

    /**
     * A null course does nothing.
     */
    public void openCourse(PayCourseBean.CourseInfoBean course) {
        if (course != null) {
            FreeVideoNavigator.open(getActivity(), course);
        }
    }

}
