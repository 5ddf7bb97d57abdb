/*
 * Lists the user's own answers in the inherited pull-to-refresh list, fetched from
 * classBreakMyCommentListUrl with no extra parameters and parsed as a list of MyAnswerBean. Its
 * mode comes from the inherited loadMode field. Tapping a row opens the question detail screen for
 * that answer.
 */
package com.netease.vopen.feature.classbreak.ui.mybreak.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.MyAnswerBean;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyAnswersFragment extends BasePullToRefreshListViewFragment<MyAnswerBean> {

    public static MyAnswersFragment newInstance() {
        Bundle args = new Bundle();
        MyAnswersFragment fragment = new MyAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is given the inherited dataList, which onListItemClick also indexes by
        // position.
        return new MyAnswersAdapter(getActivity(), dataList);
    }

    @Override
    protected int getMode() {
        return loadMode;
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<MyAnswerBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.classBreakMyCommentListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void showNoData() {
        // Reuses the questions tab's empty-state title but gives a description specific to
        // answers.
        loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data,
                R.string.cb_my_answer_no_data_desc);
    }

    @Override
    protected void onListItemClick(View view, int position) {
        MyAnswerBean bean = dataList.get(position);

        // Opens the detail screen with the answer's target id and its own id, and null as the last
        // argument.
        QstnDtlActivity.gotoQstnDtlActivity(getActivity(), bean.getTargetId(), bean.getId(), null);
    }
}
