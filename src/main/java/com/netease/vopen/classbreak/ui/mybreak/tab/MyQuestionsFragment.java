/*
 * Lists the questions the current user has asked in the inherited pull-to-refresh list, which
 * fetches URL_CB_MY_QUESTIONS by POST with no extra parameters and parses the response as a list
 * of MyQuestionBean. The fragment listens on EventBus while its view exists and reloads the list
 * when a question is deleted. Tapping a row opens that question's detail screen.
 */
package com.netease.vopen.classbreak.ui.mybreak.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.MyQuestionBean;
import com.netease.vopen.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyQuestionsFragment extends BasePullToRefreshListViewFragment<MyQuestionBean> {

    public static MyQuestionsFragment newInstance() {
        Bundle args = new Bundle();
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration follows the view's lifetime and is undone in onDestroyView, so events
        // arrive only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // 删除问题
    public void onEventMainThread(EventMessage event) {
        // greenrobot EventBus calls onEventMainThread on the UI thread, so the list can reload
        // here directly; only deletion events trigger loadData(true), and other event types are
        // ignored.
        if (event.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadData(true);
        }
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
        // The adapter shares the inherited items list, so a position in onListItemClick indexes
        // the same data the row shows.
        return new MyQuestionsAdapter(getActivity(), items);
    }

    @Override
    protected int getRequestMethod() {
        return METHOD_POST;
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<MyQuestionBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_CB_MY_QUESTIONS;
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void showNoData() {
        // Shown when the fetch returns no questions, with an icon, a title and a description.
        loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data,
                R.string.cb_my_qstn_no_data_desc);
    }

    @Override
    protected void onListItemClick(View view, int position) {
        // position is used directly as an index into items.
        MyQuestionBean bean = items.get(position);

        QstnDtlActivity.start(getActivity(), bean.getId());
    }
}
