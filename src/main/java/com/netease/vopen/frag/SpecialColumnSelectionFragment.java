/*
 * Shows a pull-to-refresh list of special columns fetched from one fixed URL with no extra
 * parameters. Before the first network load it fills the list from a local cache, and after each
 * update it writes the full item list back to that cache. Tapping a row opens that column's detail
 * screen and logs its id. When a payment event names a column in the list, that column is removed,
 * so the fragment stays registered on the event bus from onCreate until onDestroy.
 */
package com.netease.vopen.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.column.ColumnDetailActivity;
import com.netease.vopen.adapter.SpecialColumnListAdapter;
import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialColumnSelectionFragment extends BasePullToRefreshListViewFragment<SpecialColumnBean> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Transparent 28dp gaps replace the default divider, and turning off clipToPadding lets
        // rows scroll into the 20dp top and bottom padding.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 28));
        listView.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                ScreenUtils.dpToPx(getActivity(), 20),
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                ScreenUtils.dpToPx(getActivity(), 20));
        listView.setClipToPadding(false);

        pullRefreshView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SpecialColumnListAdapter(getActivity(), items);
    }

    @Override
    protected void onListItemClick(View v, int position) {
        // Opens the detail screen by column id and logs the same id as the columnID extra.
        SpecialColumnBean o = (SpecialColumnBean) adapter.getItem(position);
        ColumnDetailActivity.start(getActivity(), o.id);
        Map<String, String> extra = new HashMap<>();
        extra.put("columnID", String.valueOf(o.id));
        Analytics.onEvent(getActivity(), "clp_column_click", extra);
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can parse the
        // response as a List of SpecialColumnBean.
        return new TypeToken<List<SpecialColumnBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.specialColumnUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        // The request gets no query parameters.
        return null;
    }

    @Override
    protected void loadFirstPage() {
        // Cached columns appear first so the list is not empty while the network request runs; the
        // request is still made afterwards.
        loadCachedColumns();
        super.loadFirstPage();
    }

    private void loadCachedColumns() {
        List<SpecialColumnBean> cache = CacheStore.getSelectionColumns();
        // A missing or empty cache leaves the current items untouched.
        if (cache != null && !cache.isEmpty()) {
            items.clear();
            items.addAll(cache);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateData(List<SpecialColumnBean> result, boolean isTurnPage) {
        super.updateData(result, isTurnPage);
        // Saves items after the base class has merged the result, so when pages are turned the
        // cache holds every loaded page, not just the last response.
        CacheStore.saveSelectionColumns(items);
    }

    public void onEventMainThread(PayOffEvent payOffEvent) {
        Logger.debug("SpecialColumnSelectionFragment", "eventBus PayOffEvent received");
        // Removes only the first item whose id matches; the loop stops right after removing it, so
        // it never keeps iterating a list it has just changed.
        if (payOffEvent != null) {
            // search in list
            for (SpecialColumnBean e : items) {
                if (payOffEvent.columnId == e.id) {
                    items.remove(e);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
