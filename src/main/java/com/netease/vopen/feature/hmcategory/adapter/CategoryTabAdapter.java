/*
 * Shows each first-level category's name in a padded text row, with selectedPosition in green and
 * the other rows in a second color, and reports taps with the tapped row's index.
 */
package com.netease.vopen.feature.hmcategory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageTabBean;

import java.util.List;

/**
 * The category page's strip of first-level category names; the selected one in green.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTabClickListener {
        void onTabClick(View view, int index);
    }

    private final List<CategoryPageTabBean> tabs;
    /**
     * Starts at 0, so the first tab is highlighted before any pick.
     */
    private int selectedPosition = 0;
    private OnTabClickListener listener;

    public CategoryTabAdapter(List<CategoryPageTabBean> tabs) {
        this.tabs = tabs;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows change color once the adapter is notified and rebinds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp in pixels, on every side.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(tabs.get(position).getName());
        view.setTextColor(view.getResources().getColor(position == selectedPosition ? R.color.pay_43b478 : R.color.pay_333333));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the index the row had when it was bound.
                    listener.onTabClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
