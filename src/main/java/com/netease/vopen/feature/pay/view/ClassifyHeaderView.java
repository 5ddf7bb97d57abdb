/*
 * Builds a horizontal strip of labels from an inflated header layout and keeps the highlighted
 * label in step with taps. init must run first, because it creates the adapter and header that
 * setItems, selectItem and getHeaderView use. The adapter is given the same list object as the
 * items field, so setItems refills that list in place and then tells the adapter to redraw. A tap
 * reported by the adapter goes to the outside listener first and then selects that position.
 */
package com.netease.vopen.feature.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.adapter.ClassifyHeaderAdapter;

import java.util.ArrayList;

public class ClassifyHeaderView {

    private Context context;

    private RecyclerView level2RecyclerView;

    private View headerView;

    /**
     * Shared by reference with the adapter, so it is only cleared and refilled and never replaced
     * by a new list.
     */
    private ArrayList<ClassifyItem> items = new ArrayList<>();

    private ClassifyHeaderAdapter adapter;

    private ClassifyHeaderAdapter.OnClassifyHeaderClickListener itemClickListener;

    /**
     * Until this runs, adapter and headerView are null and the other methods cannot be used;
     * inflating with a null parent leaves the header's layout params to whatever attaches it.
     */
    public void init(Context context) {
        this.context = context;

        headerView = LayoutInflater.from(context).inflate(R.layout.pay_classify_header_main, null);
        level2RecyclerView = headerView.findViewById(R.id.pay_classify_level2_RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        level2RecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ClassifyHeaderAdapter(items);
        adapter.setOnHeaderClickListener(new ClassifyHeaderAdapter.OnClassifyHeaderClickListener() {
            @Override
            public void onHeaderClick(View view, int position) {
                // The outside listener is optional; with none set, the tap still moves the
                // selection.
                if (itemClickListener != null) {
                    itemClickListener.onHeaderClick(view, position);
                }
                // inner handle
                selectItem(position);
            }
        });
        level2RecyclerView.setAdapter(adapter);
    }

    /**
     * A null list keeps the current labels but still triggers a redraw.
     */
    public void setItems(ArrayList<ClassifyItem> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the whole strip so both the old and the new selected cells refresh; position is not
     * range-checked here.
     */
    public void selectItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClassifyHeaderAdapter.OnClassifyHeaderClickListener listener) {
        this.itemClickListener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }


    public static class ClassifyItem {
        public String label;

        public ClassifyItem(String label) {
            this.label = label;
        }

    }
}
