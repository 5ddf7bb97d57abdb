/*
 * Shows a numbered list of plain title strings: each row from plan_preview_item gets its 1-based
 * position and the string itself in a fixed dark color.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;

import java.util.List;

/**
 * Explanation：计划预览 Adapter
 */
public class PlanPreviewAdapter extends BaseRecyclerAdapter<String> {

    public PlanPreviewAdapter(Context context) {
        this(context, null);
    }

    public PlanPreviewAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.plan_preview_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new PreviewViewHolder(itemView);
    }

    public class PreviewViewHolder extends BaseViewHolder<String> {

        private TextView indexView;
        private TextView titleView;

        private int position;
        private String item;

        public PreviewViewHolder(View itemView) {
            super(itemView);

            indexView = (TextView) findView(R.id.plan_preview_index);
            titleView = (TextView) findView(R.id.plan_preview_title);
        }

        @Override
        public void bind(int position, String item) {
            // Null strings are skipped without touching the views, so a recycled row keeps its old
            // text.
            if (item == null) {
                return;
            }

            this.position = position;
            this.item = item;

            // Visibility and color are set on every bind so the row does not depend on what a
            // recycled view last showed; position 0 displays "1".
            indexView.setVisibility(View.VISIBLE);
            indexView.setText(String.valueOf(position + 1));
            titleView.setTextColor(context.getResources().getColor(R.color.color_333333));

            titleView.setText(item);
        }
    }
}
