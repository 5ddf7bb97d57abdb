/*
 * Feeds HeaderFuncBean entries to a horizontal RecyclerView found in the given header view,
 * attaching itself there in the constructor. Each row is inflated from an item layout and gets its
 * title and icon image. On a tap, the row passes its entry and position to the listener set
 * through setListener. The column string is only stored for callers to read back.
 */
package com.netease.vopen.feature.home.func;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.home.beans.HeaderFuncBean;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The function row of a list header: a horizontal list (rv_header_func in the header view) of
 * icon entries; a tap goes to the listener with the entry and its position.
 */
public class HeaderFuncAdapter extends RecyclerView.Adapter<HeaderFuncAdapter.FuncViewHolder> {

    private final Context context;
    private final String column;
    private final List<HeaderFuncBean> items = new ArrayList<>();
    private HeaderFuncListener listener;

    public HeaderFuncAdapter(Context context, View headerView, String column) {
        this.context = context;
        this.column = column;
        // If the header view has no such list, the adapter is built but shown nowhere.
        RecyclerView recyclerView = headerView.findViewById(R.id.rv_header_func);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(this);
        }
    }

    /**
     * Can be set or replaced at any time, because each click reads the field when it happens;
     * while it is null, taps do nothing.
     */
    public void setListener(HeaderFuncListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the row as it is; an empty one clears it.
     */
    public void setItems(List<HeaderFuncBean> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public String getColumn() {
        return column;
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_page_function_item, parent, false);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FuncViewHolder holder, int position) {
        final HeaderFuncBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        ImageLoader.loadImage(holder.icon, bean.getImageUrl());
        // The position is captured at bind time, so if items shift without a rebind, the click
        // reports the old index.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderFuncClick(bean, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView title;

        FuncViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder here, so each bind only sets text and image.
            icon = itemView.findViewById(R.id.function_image_1);
            title = itemView.findViewById(R.id.function_text_1);
        }
    }

    public interface HeaderFuncListener {
        void onHeaderFuncClick(HeaderFuncBean funcBean, int position);
    }
}
