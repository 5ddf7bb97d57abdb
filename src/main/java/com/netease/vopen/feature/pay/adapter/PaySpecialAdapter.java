/*
 * Lists special beans in rows that SpecialHolder builds from a single layout. Each row's view is
 * tagged with its position at bind time, and the one click listener created per view reads that
 * tag to tell the registered OnItemClickListener which row was tapped. If no listener is set, taps
 * do nothing.
 */
package com.netease.vopen.feature.pay.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.view.SpecialHolder;

import java.util.List;

public class PaySpecialAdapter extends RecyclerView.Adapter {

    private List<PaySpecialBean> items;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((SpecialHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public PaySpecialAdapter(List<PaySpecialBean> list) {
        items = list;
    }

    public SpecialHolder createItemView(ViewGroup parent, final int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_special_list_item, null);
        // Created once per view. Reading the tag instead of capturing a position keeps recycled
        // views reporting their current row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new SpecialHolder(view);
    }

    public void bindItemView(SpecialHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
