/*
 * Lists the questions the current user has asked, using the pull-to-refresh base fragment. The
 * base fetches classBreakMyAskListUrl with no extra parameters, parses the body through
 * getListType, and fills dataList, which MyQuestionAdapter shares by reference. The fragment
 * listens on EventBus while its view exists and reloads from the start when a question is deleted.
 * Tapping a row opens that question's detail page.
 */
package com.netease.vopen.feature.classbreak.ui.mybreak.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.MyQuestionBean;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 我的问题
 */
public class MyQuestionsFragment extends BasePullToRefreshListViewFragment<MyQuestionBean> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here pairs with the unregister call in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Greenrobot EventBus calls this on the main thread because of its name. Only DEL_QSTN_EVENT
     * is acted on, and it reloads with loadData(true).
     */
    public void onEventMainThread(EventMessage message) {
        if (message.type == EventMessage.EventType.DEL_QSTN_EVENT) {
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
        // The adapter gets the same dataList instance the base fills, so no copy needs to be kept
        // in sync.
        return new MyQuestionAdapter(getActivity(), dataList);
    }

    @Override
    protected int getMode() {
        return loadMode;
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
        // MyQuestionBean items instead of raw maps.
        return new TypeToken<List<MyQuestionBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.classBreakMyAskListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        // null means the request carries no query parameters beyond what the base adds.
        return null;
    }

    @Override
    protected void showNoData() {
        loadingView.showEmpty(R.drawable.icon_no_content,
                R.string.cb_my_qstn_no_data,
                R.string.cb_my_qstn_no_data_desc);
    }

    @Override
    protected void onListItemClick(View view, int position) {
        // position is used directly as an index into dataList. The bean's id selects the detail
        // page, and the third argument is null.
        MyQuestionBean item = dataList.get(position);
        QstnDtlActivity.gotoQstnDtlActivity(getActivity(), item.getId(), null);
    }
}
