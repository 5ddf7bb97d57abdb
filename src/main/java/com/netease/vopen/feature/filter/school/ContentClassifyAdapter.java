/*
 * Shows a single-choice list of classify items. The choice is kept twice: as checkedIndex and as
 * each bean's check flag, which bind uses to pick green text on the checked background or grey
 * text on white. A tap clears the other flags and checks the tapped item, calling
 * ClassifyClickListener only if that item was not already checked. selectById makes the same
 * choice from code without calling the listener, and clearChecked removes it. setData replaces the
 * list but leaves checkedIndex as it was.
 */
package com.netease.vopen.feature.filter.school;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter.BaseViewHolder;
import com.netease.vopen.feature.filter.bean.ContentClassifyBean;
import com.netease.vopen.util.CollectionUtils2;

import java.util.List;

public class ContentClassifyAdapter extends BaseRecyclerAdapter<ContentClassifyBean> {
    private ClassifyClickListener clickListener;
    /**
     * -1 means nothing is checked.
     */
    private int checkedIndex = -1;

    public ContentClassifyAdapter(Context context, List<ContentClassifyBean> list) {
        super(context, list);
    }

    public void clearChecked() {
        if (checkedIndex == -1){
            return;
        }
        // The range check covers an index left over after setData shrank the list; the index is
        // reset to -1 either way.
        if (checkedIndex >= 0 && checkedIndex < dataList.size()){

            dataList.get(checkedIndex).setCheck(false);
            notifyItemChanged(checkedIndex);
        }
        checkedIndex = -1;
    }

    /**
     * Returns the matched item's name, or an empty string when nothing matches or a null item
     * stops the scan first. Example: ids [3, 7, 9] and id 7 uncheck the old choice, check index 1
     * and return its name. When there is no match, the previous choice stays.
     */
    public String selectById(int id) {
        String name = "";
        for (int i = 0; i < dataList.size(); i++) {
            ContentClassifyBean item = dataList.get(i);
            if (item == null){
                break;
            }

            if (item.getId() == id) {
                clearChecked();
                item.setCheck(true);
                checkedIndex = i;
                name = item.getName();
                break;
            }
        }
        notifyDataSetChanged();
        return name;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return new ClassifyHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.filter_classify_item;
    }

    /**
     * Null or empty data leaves the list empty. checkedIndex is not reset here.
     */
    public void setData(List<ContentClassifyBean> data) {
        dataList.clear();
        if (!CollectionUtils2.isEmpty(data)) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnClassifyClickListener(ClassifyClickListener listener){
        this.clickListener = listener;
    }

    private class ClassifyHolder extends BaseViewHolder<ContentClassifyBean> {
        private View itemView;
        private TextView nameView;
        private int position;
        private ContentClassifyBean item;

        public ClassifyHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = this.itemView.findViewById(R.id.classify_name);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set even when the tapped item was already checked, so it always follows the
                    // last tap.
                    checkedIndex = position;
                    try {
                        for (int i = 0; i < dataList.size(); i++) {
                            ContentClassifyBean bean = dataList.get(i);
                            // Example: with item 2 checked and item 4 tapped, item 2 is unchecked,
                            // and item 4 is checked and reported. Tapping item 4 again changes
                            // nothing and calls no listener.
                            if (bean.isCheck() && i != position) {
                                bean.setCheck(false);
                            }
                            if (i == position && !bean.isCheck()) {
                                if (clickListener != null) {
                                    // The listener receives the bean captured at the last bind and
                                    // is called before that bean's flag is set.
                                    clickListener.onClassifyClick(item, position);
                                }
                                bean.setCheck(true);
                            }
                        }
                        // A full refresh redraws both the old and the new choice. Exceptions from
                        // the loop are silently ignored.
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public void bind(int position, ContentClassifyBean item) {
            // Kept for the click handler, which has no other way to learn its row.
            this.position = position;
            this.item = item;
            nameView.setText(item.getName());
            if (item.isCheck()) {
                nameView.setBackgroundResource(R.drawable.bg_filter_checked);
                nameView.setTextColor(Color.parseColor("#FF00CB78"));
            } else {
                nameView.setBackgroundResource(R.color.white);
                nameView.setTextColor(context.getResources().getColor(R.color.color_ff777777));
            }
        }
    }

    public interface ClassifyClickListener {
        void onClassifyClick(ContentClassifyBean bean, int position);
    }
}
