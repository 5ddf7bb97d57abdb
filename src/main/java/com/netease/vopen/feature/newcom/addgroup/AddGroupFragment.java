/*
 * Lists the groups that can be chosen and returns the chosen one to the hosting activity. initData
 * binds the adapter's choose listener and starts a load. GroupListPresenter then calls onSuccess
 * or onError. onSuccess flattens the response into one list: a leading "no group" entry, then
 * recent groups, then suggested groups. It also gives the raw response to the adapter, which uses
 * it to place section headers. Tapping a row's choose button sets RESULT_OK with the group id and
 * title, calls finish, and reports an analytics entry.
 */
package com.netease.vopen.feature.newcom.addgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.feature.newcom.addgroup.request.GroupListPresenter;
import com.netease.vopen.feature.newcom.addgroup.request.GroupListView;
import com.netease.vopen.feature.newcom.addgroup.request.GroupOpPresenter;
import com.netease.vopen.feature.newcom.addgroup.request.GroupOpView;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.addgroup.beans.ListOfGroups;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddGroupFragment extends BaseRecyclerViewFragment<GroupBasicInfo> implements GroupListView, GroupOpView {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private GroupListPresenter presenter;
    private GroupOpPresenter loader;

    @Override
    protected BaseRecyclerAdapter<GroupBasicInfo> createAdapter() {
        return new GroupListAdapter(getContext(), null);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleBar = view.findViewById(R.id.group_title_bar);
        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapterStatusBarHeight(titleBar, true, false, false, -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pull-to-refresh and load-more are both turned off, so the list is loaded once and never
        // paged.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.disableLoadMore();
    }

    @Override
    protected void initData() {
        bindAdapterListener();
        loadData(true);
    }

    private void bindAdapterListener() {
        if (adapter instanceof GroupListAdapter) {
            GroupListAdapter adapter = (GroupListAdapter) this.adapter;
            adapter.setOnChooseListener(new GroupListAdapter.OnGroupChooseListener() {
                @Override
                public void onGroupChosen(int position, GroupBasicInfo group, String source) {
                    // For the leading entry, the id and title are whatever
                    // GroupBasicInfo.noGroup() holds.
                    returnResult(group.getGroupId(), group.getTitle());
                    reportGroupEntry(group, source);
                }
            });
        }
    }

    /**
     * The result is passed back under the extras GROUP_ID and GROUP_NAME.
     */
    private void returnResult(int groupId, String title) {
        Intent intent = new Intent();
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("GROUP_NAME", title);
        // With no attached activity, no result is set and the fragment stays open.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void requestData() {
        loadGroups();
    }

    /**
     * Created lazily, and created again if onDestroy has cleared it. The presenter receives this
     * fragment as its view.
     */
    private GroupListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupListPresenter(this);
        }
        return presenter;
    }

    private void loadGroups() {
        getPresenter().loadGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release is called on each presenter and the field is cleared, so a later getPresenter
        // would build a fresh one.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    public void onSuccess(ListOfGroups listOfGroups, String source) {
        hideLoadingView();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // Example: 2 recent and 3 suggested groups give 6 rows. Index 0 is no group, 1–2 are
        // recent and 3–5 are suggested, matching the indexes GroupListAdapter derives from the
        // recent count. A null list is skipped, so its section is simply absent.
        List<GroupBasicInfo> groups = new ArrayList<>();
        groups.add(GroupBasicInfo.noGroup());
        if (listOfGroups.getRecentGroupBasicInfoList() != null) {
            groups.addAll(listOfGroups.getRecentGroupBasicInfoList());
        }

        if (listOfGroups.getSugGroupBasicInfoList() != null) {
            groups.addAll(listOfGroups.getSugGroupBasicInfoList());
        }

        if (adapter instanceof GroupListAdapter) {
            GroupListAdapter adapter = (GroupListAdapter) this.adapter;
            // The adapter needs the raw response to count recent groups when placing headers. It
            // is set before updateData, which supplies the rows to bind.
            adapter.setGroups(listOfGroups);
        }
        updateData(groups, true);
        // Load-more is disabled again after the update, as in initViews.
        refreshView.disableLoadMore();
    }

    @Override
    public void onError(int errCode, String errStr) {
        hideLoadingView();
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // -1 is treated as a network failure and any other code as a data error. Both show a
        // toast. A full-page error view appears only when nothing has been loaded yet, meaning no
        // pageToken and an empty list.
        if (errCode != -1) {
            if (pageToken == null && isListEmpty()) {
                showErrorView();
            }
            ToastUtil.showShortToast("数据跑丢了，请稍后重试");
        } else {
            ToastUtil.showShortToast(R.string.network_error);
            if (pageToken == null && isListEmpty()) {
                showNetErrorView();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_group_main;
    }

    /**
     * Left empty because paging is disabled.
     */
    @Override
    protected void onPullUp() {
    }

    protected void onRetry() {
    }

    /**
     * 上报埋点
     */
    private void reportGroupEntry(GroupBasicInfo group, String source) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.column = getFragOuterColumn();
        entryxBean.id = String.valueOf(group.getGroupId());
        // The tag separates the leading no-group entry from a real group. _pm carries the section
        // name from the adapter, which is null for row 0.
        entryxBean.tag = group.isNoGroup() ? "不添加小组" : "选择";
        entryxBean._pt = getFragCurrentPt();
        entryxBean._pm = source;
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
