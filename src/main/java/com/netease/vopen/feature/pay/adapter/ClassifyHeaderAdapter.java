/*
 * Feeds a RecyclerView of text chips built from ClassifyHeaderView.ClassifyItem labels. The chip
 * at selectedPosition gets white text on the selected background, and every other chip gets grey
 * text on the normal one. onBindViewHolder stores each row's position as the item view's tag
 * before binding. The click listener attached at creation reads that tag back to report which chip
 * was tapped. The caller moves the highlight with setSelectedPosition and must trigger a rebind
 * itself.
 */
package com.netease.vopen.feature.pay.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.view.ClassifyHeaderView;

import java.util.ArrayList;

public class ClassifyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ClassifyHeaderView.ClassifyItem> items;
    /**
     * Index of the highlighted chip. It starts at the int default of 0, so the first chip is
     * selected until setSelectedPosition says otherwise.
     */
    private int selectedPosition;

    public class ClassifyHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ClassifyHeaderViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.pay_classify_level2_item_tv);
        }

        /**
         * Compares position with the adapter's selectedPosition on every bind, so a recycled
         * holder is always repainted in one of the two styles and never keeps the look of its
         * previous row.
         */
        public void bind(ClassifyHeaderView.ClassifyItem item, int position) {
            textView.setText(item.label);
            if (position == selectedPosition) {
                textView.setTextColor(itemView.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.pay_classify_level_second_select);
            } else {
                textView.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
                textView.setBackgroundResource(R.drawable.pay_classify_level_second_normal);
            }
        }
    }

    public ClassifyHeaderAdapter(ArrayList<ClassifyHeaderView.ClassifyItem> items) {
        this.items = items;
    }

    @Override
    public ClassifyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_classify_header_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderClickListener != null) {
                    // Reads the Integer position that onBindViewHolder stored as the tag, and the
                    // cast unboxes it.
                    onHeaderClickListener.onHeaderClick(v, (int) v.getTag());
                }
            }
        });
        return new ClassifyHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((ClassifyHeaderViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnClassifyHeaderClickListener {
        void onHeaderClick(View v, int position);
    }

    private OnClassifyHeaderClickListener onHeaderClickListener;

    public void setOnHeaderClickListener(OnClassifyHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

}
