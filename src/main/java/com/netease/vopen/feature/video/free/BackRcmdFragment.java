/*
 * Lists the end-of-video recommendation titles on a translucent dark panel, taking them from the
 * FreeVideoActivity host. A tap asks the host to restart playback with the tapped bean's plid and
 * rid. items and the adapter's titles are filled in the same order, so a row position indexes the
 * matching bean. loadData runs once when the view is built and can be called again later. Before
 * onCreateView, or under any other activity, it does nothing.
 */
package com.netease.vopen.feature.video.free;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendations shown over the player when a video ends: the courses the page loaded for this
 * video; a tap opens the course.
 */
public class BackRcmdFragment extends BaseFragment {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter's titles: row i shows the title of items.get(i).
     */
    private final List<EndRecmdBean> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(Color.parseColor("#CC000000"));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps past the end of items, and taps while getActivity() is null or not
                // a FreeVideoActivity.
                if (position < items.size() && getActivity() instanceof FreeVideoActivity) {
                    EndRecmdBean bean = items.get(position);
                    ((FreeVideoActivity) getActivity()).reStart(bean.getPlid(), bean.getRid());
                }
            }
        });
        loadData();
        return listView;
    }

    /** Fills the list from the host's end recommendations. */
    public void loadData() {
        // adapter stays null until onCreateView, so an earlier call returns without touching
        // items.
        if (adapter == null || !(getActivity() instanceof FreeVideoActivity)) {
            return;
        }
        List<EndRecmdBean> list = ((FreeVideoActivity) getActivity()).getEndRecommendList();
        // Both lists are cleared together to keep positions aligned; a null list from the host
        // leaves the panel empty.
        items.clear();
        adapter.clear();
        if (list != null) {
            for (EndRecmdBean bean : list) {
                items.add(bean);
                adapter.add(bean.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Portrait and full screen share the list; it only scrolls back to the top. */
    public void onScreenChanged() {
        if (listView != null) {
            // Only moves to the first row; the content is left as it is.
            listView.setSelection(0);
        }
    }
}
