/*
 * Shows one category of class-break items in the shared pull-to-refresh list, with the category
 * passed as an int through newInstance. The base class drives loading and paging. This subclass
 * supplies the endpoint, a "type" parameter, the Gson list type, the adapter and an end-of-list
 * layout. Tapping a row opens a talk or vote detail screen according to the item's type, marks the
 * host BreakMoreActivity as interacted, and logs an analytics event.
 */
package com.netease.vopen.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.BreakListAdapter;
import com.netease.vopen.activity.BreakMoreActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.stats.Analytics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakListFragment extends BasePullToRefreshListViewFragment<BreakInfo> {

    private int breakType;

    public static BreakListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("_type", type);
        BreakListFragment fragment = new BreakListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The type is read before super.onCreateView, because the base class's first load calls
        // getParams, which needs breakType.
        this.breakType = getArguments().getInt("_type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // Runs after the base setup, so these settings replace its zero-height divider with a
        // one-pixel divider_color line on a white background.
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.color.divider_color));
        listView.setDividerHeight(1);
    }

    @Override
    protected int getEndViewLayout() {
        // A non-zero layout makes hasEndView true, so the last page shows this layout as an END
        // footer instead of the plain no-more-data state.
        return R.layout.layout_slogon;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new BreakListAdapter(getActivity(), items);
    }

    @Override
    protected void onListItemClick(View view, int position) {
        // position is the adapter item id passed on by the base onItemClick, used here directly as
        // an index into items.
        BreakInfo info = items.get(position);
        // Types 2 and 3 open TalkDetailActivity, and type 1 opens VoteDetailActivity. Any other
        // type opens nothing but is still marked and logged below.
        if (info.classBreakType == 3 || info.classBreakType == 2) {
            TalkDetailActivity.start(getActivity(), info.id, info.classBreakType,
                    info.typeName, TalkDetailActivity.REFER_PAGE_KEJIAN_MORE);
        } else if (info.classBreakType == 1) {
            VoteDetailActivity.start(getActivity(), info.id, info.typeName,
                    TalkDetailActivity.REFER_PAGE_KEJIAN_MORE);
        }
        ((BreakMoreActivity) getActivity()).markInteracted();
        // Logs bmp_activity_click with the item's type as activitycate. For a vote item that value
        // is "1".
        Map<String, String> values = new HashMap<String, String>();
        values.put("activitycate", String.valueOf(info.classBreakType));
        Analytics.onEvent(getActivity(), "bmp_activity_click", values);
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the List<BreakInfo> generic type, which parseList
        // needs to build BreakInfo objects.
        return new TypeToken<List<BreakInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.BREAK_LIST_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        // A fresh map is returned on each call, and the base loadData adds cursor and pagesize to
        // it. newInstance(2) therefore sends type=2, cursor and pagesize=20.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", breakType + "");
        return params;
    }
}
