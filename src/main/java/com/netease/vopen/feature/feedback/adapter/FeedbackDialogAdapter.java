/*
 * Shows a list of FeedBackDialogBean options as checkboxes in a RecyclerView and writes each tap
 * back into the bean's checked flag. setData copies the caller's list into the adapter's own list.
 * getData hands out that same list, so the caller can read which options are checked. In
 * multi-select mode each box updates only its own bean; in single-select mode, checking one box
 * clears every other bean and refreshes those rows. The holder's binding flag stops the checkbox
 * listener from writing to the beans while bind pushes bean state into the view.
 */
package com.netease.vopen.feature.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.feedback.beans.FeedBackDialogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框选项适配器：单选、多选
 */
public class FeedbackDialogAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<FeedBackDialogBean> items = new ArrayList<>();
    /**
     * Set at construction; the one-argument constructor passes true.
     */
    private boolean multiSelect; // 多选

    public FeedbackDialogAdapter(Context context, boolean multiSelect) {
        this.context = context;
        this.multiSelect = multiSelect;
    }

    public FeedbackDialogAdapter(Context context) {
        this(context, true);
    }

    public void setData(List<FeedBackDialogBean> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public List<FeedBackDialogBean> getData() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int p) {
        return createHolder(v, p);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int p) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((FeedbackItemHolder) vh, p);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
     * Each holder installs its listener once, in the constructor, and reads the row index through
     * getLayoutPosition at tap time, so a recycled holder writes to the item it currently shows.
     */
    public class FeedbackItemHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private boolean binding;

        public FeedbackItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.dialog_feedback_item_cb);
            // 选择反馈变化
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // True only around setChecked in bind, so a programmatic change on a recycled
                    // view does not overwrite the new item's bean.
                    if (binding) {
                        return;
                    }
                    if (multiSelect) {
                        // 多选
                        items.get(getLayoutPosition()).setCheck(isChecked);
                    } else {
                        // 单选
                        if (isChecked) {
                            // Example with three items in single-select mode, checking row 1:
                            // items 0 and 2 become unchecked and are refreshed, and item 1 becomes
                            // checked. Row 1 itself is not refreshed because its box already shows
                            // the tick.
                            for (int i = 0; i < items.size(); i++) {
                                if (i == getLayoutPosition()) {
                                    items.get(i).setCheck(true);
                                } else {
                                    items.get(i).setCheck(false);
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            });
        }

        public void bind(FeedBackDialogBean bean) {
            checkBox.setText(bean.getTitle());
            binding = true;
            checkBox.setChecked(bean.isCheck());
            binding = false;
        }
    }





    public FeedbackItemHolder createHolder(ViewGroup v, int p) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_item, v, false);
        return new FeedbackItemHolder(view);
    }

    public void bindHolder(FeedbackItemHolder holder, int p) {
        FeedBackDialogBean bean = items.get(p);
        holder.bind(bean);
    }

}
