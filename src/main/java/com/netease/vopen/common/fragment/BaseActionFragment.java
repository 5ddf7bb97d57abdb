/*
 * Specializes the paged pull-to-refresh list for SubscribeContent items. It supplies the Gson list
 * type and builds a SubscribeContentAdapter2 from the subclass's display flags. Item clicks go to
 * VActionManager together with the subclass's PageSource. It also shows a toast after a refresh,
 * uses a footer layout so the last page shows an end state, and asks for ten items per page.
 */
package com.netease.vopen.common.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.feature.subscribe.SubscribeContentAdapter2;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.common.SubscribeContentView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 只做载入处理，给出点击事件接口，不做视图处理
 * 包含SlogonFooter
 */
public abstract class BaseActionFragment extends BasePullToRefreshListViewFragment<SubscribeContent> {
    /**
     * 单项点击事件监听器
     *
     * @return 接口实现
     */
    protected abstract PageSource getActionListener();

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List<SubscribeContent> type at
        // runtime, so parseList can build a typed list from the response.
        return new TypeToken<List<SubscribeContent>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // dataList is already a new empty list here, because setupListView assigns it just before
        // calling createAdapter. The adapter and the fragment share that list, so changes made in
        // onDataLoaded appear after notifyDataSetChanged.
        SubscribeContentAdapter2 adapter = new SubscribeContentAdapter2(getActivity(), dataList);
        adapter.setFlags(isShowDate(), isShowCount());
        adapter.setShowFirstDivider(isShowMore());
        adapter.setActionListener(getItemClickListener());
        return adapter;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        // position is the item id forwarded by onItemClick. The cast holds only while
        // createAdapter returns a SubscribeContentAdapter2.
        SubscribeContentAdapter2 contentAdapter = (SubscribeContentAdapter2) adapter;
        SubscribeContent content = contentAdapter.getSubscribeContent(position);
        VActionManager.performActionWithListener(getActivity(), content, getActionListener());
    }

    @Override
    protected void onDataLoaded(List<SubscribeContent> list, boolean refresh) {
        // This runs before super, so dataList still holds the previous items. A first load into an
        // empty list shows no toast, while pulling to refresh a list that already shows ten items
        // does.
        if (refresh && shouldShowRefreshToast()) {
            if (isResumed() && !dataList.isEmpty()) {
                ToastUtil.showRefreshToast(getActivity(), R.string.refresh_suc);
            }
        }
        super.onDataLoaded(list, refresh);
    }

    protected boolean shouldShowRefreshToast() {
        return true;
    }

    @Override
    protected int getFooterLayout() {
        return R.layout.layout_slogon;
    }

    @Override
    protected int getPageSize() {
        // Half of the base default of 20, and sent as the pagesize parameter.
        return 10;
    }

    protected boolean isShowMore() {
        return false;
    }

    protected boolean isShowDate() {
        return false;
    }

    protected boolean isShowCount() {
        return false;
    }

    /**
     * 内容项点击监听器
     *
     * @return 接口实现
     */
    protected SubscribeContentView.OnActionListener getItemClickListener() {
        return null;
    }
}
