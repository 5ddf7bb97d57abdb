/*
 * Wraps a RecyclerView in a four-column grid and keeps the highlighted classify item in step with
 * taps. bind must run first, because it creates the adapter that setItems and select notify. The
 * adapter is given the panel's own item list, so setItems refreshes data by refilling that shared
 * list.
 */
package com.netease.vopen.feature.coursemenu.classify;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

import java.util.ArrayList;

public class ClassifyPanel {
    private View root;
    private RecyclerView recyclerView;
    private ClassifyAdapter adapter;
    private ClassifyAdapter.ItemClickListener itemClickListener;
    private ArrayList<ClassifyPopup.ClassifyItem> items = new ArrayList<>();


    public ClassifyPanel() {
    }

    public void bind(View view) {
        this.root = view;
        recyclerView = (RecyclerView) root.findViewById(R.id.pop_classify_RecyclerView);
        recyclerView.setLayoutManager(new
                GridLayoutManager(root.getContext(), 4));
        adapter= new ClassifyAdapter(items);
        adapter.setOnItemClickListener(new ClassifyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The outer listener hears the tap before the highlight moves, so at that moment
                // the adapter still marks the old position.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
                select(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setItems(ArrayList<ClassifyPopup.ClassifyItem> items) {
        // A null list keeps the current items but still triggers a redraw.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void select(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClassifyAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public View getRecyclerView() {
        return recyclerView;
    }
}
