package com.netease.vopen.frag;

import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.SubscribeAdapter;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.common.SubscribeContentView.OnActionListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Paged list of SubscribeContent with 10 items per page. Subclasses choose the adapter options,
 * the share item and the page type used when routing clicks.
 */
public abstract class BaseActionFragment extends BasePullToRefreshListViewFragment<SubscribeContent> {

    protected boolean shouldShowRefreshToast(){
        return true;
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_slogon;
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<SubscribeContent>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter createAdapter() {
        SubscribeAdapter adapter = new SubscribeAdapter(getActivity(), items);
        // B and C go through setModes, A through setShowDivider; all three default to false.
        adapter.setModes(useAdapterOptionB(), useAdapterOptionC());
        adapter.setShowDivider(useAdapterOptionA());
        adapter.setActionListener(createShareItem());
        return adapter;
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    /**
     * The list's header in the layout (R.id.header_view); null where the layout has none.
     */
    protected View headerView;

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        headerView = rootView.findViewById(R.id.header_view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        onInitView();
    }

    /**
     * Runs once the list is set up.
     */
    public void onInitView() {
    }

    @Override
    protected void loadFirstPage() {
        onLoadData();
    }

    /**
     * Loads the first page; a subclass reads its arguments before calling it.
     */
    public void onLoadData() {
        super.loadFirstPage();
    }

    /**
     * The request url of the page after num (the cursor); getUrl's default.
     */
    protected String buildUrl(String num) {
        return "";
    }

    @Override
    protected String getUrl() {
        return buildUrl(cursor);
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Runs after a page is in the list; isForward is true when it replaced the list (a refresh).
     */
    protected void onDataReceived(List<SubscribeContent> list, boolean isForward) {
    }

    /**
     * The page source that clicks are routed with; getStatType unless a subclass says otherwise.
     */
    protected PageSource getRequestHelper() {
        return getStatType();
    }

    public PageSource getStatType() {
        return null;
    }

    @Override
    protected void onListItemClick(View v, int position) {
        SubscribeContent c = ((SubscribeAdapter) adapter).getContent(position);
        ActionRouter.routeWithSource(getActivity(), c, getRequestHelper());
    }

    @Override
    protected void updateData(List<SubscribeContent> target, boolean clear) {
        // Toast only on a refresh (clear) while resumed and when the list already had items. items
        // is checked before super.updateData runs, so a first load into an empty list stays
        // silent.
        if (clear && shouldShowRefreshToast() && isResumed() && !items.isEmpty()) {
            ToastUtil.showRefreshToast(getActivity(), R.string.refresh_suc);
        }
        super.updateData(target, clear);
        onDataReceived(target, clear);
    }

    protected boolean useAdapterOptionA() {
        return false;
    }

    protected boolean useAdapterOptionB() {
        return false;
    }

    protected boolean useAdapterOptionC() {
        return false;
    }

    protected OnActionListener createShareItem() {
        return null;
    }

}
