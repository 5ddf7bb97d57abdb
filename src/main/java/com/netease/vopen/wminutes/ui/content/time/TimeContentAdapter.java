/*
 * Feeds a list view with plan content rows, one row for each bean in the list passed to the
 * constructor. getView inflates the row layout only when no recycled view is given, and it caches
 * an ItemHolder in the view's tag so later calls reuse the views found there. The holder then
 * fills the cover, title, progress status and counts from the bean at that position.
 */
package com.netease.vopen.wminutes.ui.content.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;

import java.util.List;

public class TimeContentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as a reference to the owner's list, so items the owner adds or removes appear after
     * notifyDataSetChanged.
     */
    private List<PlanContent.ContentListBean> contents;
    private LayoutInflater inflater;

    public TimeContentAdapter(Context context, List<PlanContent.ContentListBean> contents) {
        this.context = context;
        this.contents = contents;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getBean for a position.
        return contents == null ? 0 : contents.size();
    }

    public PlanContent.ContentListBean getBean(int position) {
        return contents.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.wminutes_plan_content_time_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder that was set when it was inflated.
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bind(getBean(position), position);

        return convertView;
    }

    class ItemHolder {
        public View itemView;
        public SimpleDraweeView coverImage;
        public TextView titleView;
        public TextView statusView;
        public TextView countView;

        ItemHolder(View view) {
            itemView = view;
            coverImage = (SimpleDraweeView) view.findViewById(R.id.wm_pc_time_img);
            titleView = (TextView) view.findViewById(R.id.wm_pc_time_title_textview);
            statusView = (TextView) view.findViewById(R.id.wm_pc_time_status_textview);
            countView = (TextView) view.findViewById(R.id.wm_pc_time_num_textview);
        }

        public void bind(PlanContent.ContentListBean bean, int pos) {
            // With a null URL the recycled cover keeps the image of the bean it showed before.
            if (bean.getImageUrl() != null) {
                FrescoUtil.loadAnimated(coverImage, bean.getImageUrl());
            }
            titleView.setText(bean.getTitle());

            // Progress is a percentage. 0 means not started and 99 or more means finished. Values
            // in between are truncated, e.g. 42.7 shows 42%. Negative values count as not started.
            if (bean.getProgress() <= 0) {
                statusView.setText(R.string.w_minutes_course_need_finish);
                statusView.setTextColor(statusView.getResources().getColor(R.color.course_not_finish));
            } else if (bean.getProgress() >= 99) {
                statusView.setText(R.string.w_minutes_course_finished);
                statusView.setTextColor(statusView.getResources().getColor(R.color.course_finish));
            } else if (bean.getProgress() > 0 && bean.getProgress() < 99) {
                // The cast drops the fraction, so 98.9 becomes 98 and the text shows 98%.
                int progress = (int) bean.getProgress();
                StringBuffer stringBuffer = new StringBuffer().append(progress).append("%");
                statusView.setText(statusView.getResources().getString(R.string.w_minutes_course_progress, stringBuffer.toString()));
                statusView.setTextColor(statusView.getResources().getColor(R.color.course_finish));
            }
            // Both counts are turned into strings first, so the format string receives two text
            // arguments.
            countView.setText(statusView.getResources().getString(R.string.w_minutes_course_partners, bean.getParticipantCount() + "", bean.getCommentCount() + ""));
        }
    }

}
