/*
 * Shows classify items as text rows, painting the row at selectedPosition in the highlight color
 * and background and every other row in the normal style. bindItemView tags each row's view with
 * its position, and the one click listener made per view in createItemView reads that tag to tell
 * the registered OnItemClickListener which row was tapped. The selection index is set from
 * outside; a click does not change it.
 */
package com.netease.vopen.feature.pay.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.popup.PopupHelper;

import java.util.ArrayList;

public class ClassifyPopAdapter extends RecyclerView.Adapter {

    private ArrayList<PopupHelper.ClassifyItem> items;
    private OnItemClickListener listener;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ClassifyItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public ClassifyPopAdapter(ArrayList<PopupHelper.ClassifyItem> list) {
        items = list;
    }

    public ClassifyItemHolder createItemView(ViewGroup parent, final int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_classify_pop_item, null);
        // Created once per view. It reads the position from the tag instead of capturing it, so a
        // recycled view reports the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new ClassifyItemHolder(view);
    }

    public class ClassifyItemHolder extends RecyclerView.ViewHolder {

        public TextView classifyText;

        public ClassifyItemHolder(View v) {
            super(v);
            classifyText = (TextView) v.findViewById(R.id.pop_classify_item_tv);
        }

        public void bind(PopupHelper.ClassifyItem data, int position) {
            classifyText.setText(data.name);
            // Compared with the adapter field on each bind, so the highlight follows whatever
            // index was last set.
            if (position == selectedPosition) {
                classifyText.setTextColor(itemView.getResources().getColor(R.color.pay_d5b45c));
                classifyText.setBackgroundResource(R.drawable.pay_classify_shape_select);
            } else {
                classifyText.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
                classifyText.setBackgroundResource(R.drawable.pay_classify_shape_normal);
            }
        }
    }

    public void bindItemView(ClassifyItemHolder holder, int position) {
        // The click handler casts this tag to int, so it has to be set before any tap can arrive.
        holder.itemView.setTag(position);
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index. Rows already on screen keep their old colors until they are bound
        // again.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
