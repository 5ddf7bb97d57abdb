/*
 * Shows one leaderboard of courses for the rank type given at creation, with pull-to-refresh and a
 * retry view. Each load sends rankType to the course rank endpoint, and networkCallBack routes the
 * reply to onLoadSuccess or onLoadError. On success, setCourses replaces the shared courses list,
 * which LeaderBoardAdapter reads, and picks the empty or hidden loading state. Both paths end the
 * refresh animation before updating content.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.adapter.LeaderBoardAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜列表
 */
public class PayLeaderboardFragment extends BaseFragment implements NetworkCallback {


    protected PullToRefreshRecyclerView refreshView;

    protected RecyclerView recyclerView;

    protected LoadingView loadingView;

    private View rootView;

    private LeaderBoardAdapter adapter;

    /**
     * Overwritten by readArguments in onCreateView; Bundle.getInt yields 0 when "rank_type" is
     * missing.
     */
    private int rankType = 1;

    private ArrayList<CourseInfoBean> courses = new ArrayList<>();


    /**
     * Create the fragment through this factory: readArguments calls getArguments without a null
     * check, so the bundle must exist.
     */
    public static PayLeaderboardFragment newInstance(int rankType) {
        PayLeaderboardFragment payLeaderboardFragment = new PayLeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", rankType);
        payLeaderboardFragment.setArguments(bundle);
        return payLeaderboardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike PayClassTabFragment, the view is inflated anew on every onCreateView, and a new
        // request is sent each time.
        rootView = inflater.inflate(R.layout.pay_leaderboard_frag, container, false);
        readArguments();
        initViews();
        loadData();
        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() { // 点击重试
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LeaderBoardAdapter(getActivity(), courses);
        adapter.setOnItemClickListener(new LeaderBoardAdapter.OnLeaderBoardClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openCourse(courses.get(position));
            }
        });
        // The leaderboard adapter is wrapped in PullToRefreshAdapter, and the inner adapter
        // receives the item click listener.
        recyclerView.setAdapter(new PullToRefreshAdapter(adapter));
    }

    public void refreshAdapter() {
        // initViews already sets the wrapper, so normally this only notifies the inner adapter;
        // the direct set applies only when no adapter is attached.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void onLoadSuccess(List<CourseInfoBean> result ) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        setCourses(result);
        refreshView.isReadyAtTop();
    }

    public void onLoadError(int code, String error) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // A non-empty server message is shown as is; otherwise code -1 selects the network-closed
        // message and any other code the try-later one.
        if (TextUtils.isEmpty(error)) {
            ToastUtil.showShortToast(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
        } else {
            ToastUtil.showShortToast(error);
        }
        if (courses.size() ==0 ) {
            loadingView.showError();
        } else {
            loadingView.hide();
        }
    }

    public void readArguments() {
        rankType = getArguments().getInt("rank_type");
    }

    protected void loadData() {
        // The loading view is shown on every load, including pull-to-refresh.
        loadingView.showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("rankType", String.valueOf(rankType));
        NetworkManager.getInstance().startRequest(this, NETWORK_RANK, null, ApiEndpoints.courseRankUrl, params);
    }

    protected void setCourses(List<CourseInfoBean> result) {
        // Each successful load replaces the whole list. A null result leaves it empty and shows
        // the empty view.
        courses.clear();
        if (result != null) {
            List<CourseInfoBean> showList = new ArrayList<>();
            showList.addAll(result);
            courses.addAll(showList);
        }

        if (courses.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
        refreshAdapter();
    }

    public void openCourse(CourseInfoBean course) {
        if (course != null) {
            VActionManager.performAction(getActivity(), course);
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle result, NetResponse response) {
        // Only replies carrying NETWORK_RANK are handled. HTTP-style code 200 parses the data as a
        // CourseInfoBean list; any other code is treated as an error.
        if (requestCode == NETWORK_RANK) {
            if (response.code == 200) {
                Type type = new TypeToken<List<CourseInfoBean>>(){}.getType();
                List<CourseInfoBean> courseInfoBeans = response.parseData(type);
                onLoadSuccess(courseInfoBeans);
            } else {
                onLoadError(response.code, response.message);
            }
        }
    }

    /**
     * 排行榜列表请求码
     */
    private static final int NETWORK_RANK = 1001;

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
