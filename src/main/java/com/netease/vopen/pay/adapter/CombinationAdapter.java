/*
 * A RecyclerView adapter with one row per entry of combo.classifyItems. Each row is an
 * AllCourseView built in code and filled from the entry's courses, title and course count. setData
 * swaps the whole ComboVo and redraws every row. A null combo or a null list gives zero rows.
 */
package com.netease.vopen.pay.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.feature.pay.ui.views.AllCourseView;

/**
 * 专题打折活动的课程列表：每个分类一行，分类标题和它的课程（已购的课程带标记）
 */
public class CombinationAdapter extends RecyclerView.Adapter<CombinationAdapter.ClassifyHolder> {

    private Context context;
    private ComboVo combo;

    public CombinationAdapter(Context context, ComboVo combo) {
        this.context = context;
        this.combo = combo;
    }

    public void setData(ComboVo combo) {
        this.combo = combo;
        notifyDataSetChanged();
    }

    @Override
    public ClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AllCourseView view = new AllCourseView(context);
        // The view is created in code without a parent, so it gets explicit params: full width,
        // and a height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ClassifyHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifyHolder holder, int position) {
        ComboVo.ClassifyItemsBean item = combo.classifyItems.get(position);
        // The course count is passed to the view as a string.
        holder.view.setData(item.courseItems, item.title, String.valueOf(item.courseCount), true);
    }

    @Override
    public int getItemCount() {
        // Because null is handled here, onBindViewHolder runs only when classifyItems exists.
        if (combo == null || combo.classifyItems == null) {
            return 0;
        }
        return combo.classifyItems.size();
    }

    static class ClassifyHolder extends RecyclerView.ViewHolder {
        AllCourseView view;

        ClassifyHolder(AllCourseView view) {
            super(view);
            this.view = view;
        }
    }
}
