/*
 * Renders a special's detail page as a flat list of ISpecialDtlItemBean entries, where
 * getSpecialType 1 marks a classify title row and 2 marks a course row drawn by CourseViewHolder.
 * The same type value drives getItemViewType, the holder choice in onCreateViewHolder and the cast
 * in onBindViewHolder, so a bean's type and its class must agree. Each holder gets one click
 * listener when it is created, and that listener reports the position stored in the view's tag
 * during binding.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.ISpecialDtlItemBean;
import com.netease.vopen.feature.pay.beans.PaySpecialCourseBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;
import com.netease.vopen.feature.pay.view.CourseViewHolder;

import java.util.List;

public class PaySpecialDtlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ISpecialDtlItemBean> items;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public PaySpecialDtlAdapter(Context context, List<ISpecialDtlItemBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new SpecialTitleHolder(inflater.inflate(R.layout.pay_special_dtl_item_title, parent, false));
                break;
            case 2:
                holder = new CourseViewHolder(inflater.inflate(R.layout.pay_course_item, parent, false));
                break;
        }
        // Types other than 1 and 2 leave holder null, so no listener is attached and null is
        // returned.
        if (holder != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (int) v.getTag());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set before the type switch so that both kinds of row report their position on click.
        holder.itemView.setTag(position);
        ISpecialDtlItemBean info = items.get(position);
        // Type 1 beans are cast to PaySpecialClassifyBean and type 2 beans to
        // PaySpecialCourseBean; other types bind nothing.
        switch (info.getSpecialType()) {
            case 1:
                ((SpecialTitleHolder) holder).bind(position, (PaySpecialDtlBean.PaySpecialClassifyBean) info);
                break;
            case 2:
                ((CourseViewHolder) holder).bindSpecial(position, (PaySpecialCourseBean) info);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 0.
        if (items != null && !items.isEmpty() && position < items.size()) {
            // 元素类别
            return items.get(position).getSpecialType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private class SpecialTitleHolder extends RecyclerView.ViewHolder {
        View divider;
        TextView titleView, moreView;

        SpecialTitleHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.pay_special_dtl_item_line);
            titleView = (TextView) v.findViewById(R.id.pay_special_dtl_item_tv);
            moreView = (TextView) v.findViewById(R.id.pay_special_dtl_item_more);
        }

        public void bind(int position, PaySpecialDtlBean.PaySpecialClassifyBean bean) {
            // The title at the top of the list hides its divider; titles further down show it.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            titleView.setText(bean.getClassifyName());
        }
    }
}
