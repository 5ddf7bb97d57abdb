/*
 * Renders a flat list of plan content items, each row showing an image, a title, a progress status
 * line and participant and comment counts. The adapter keeps the list it was given rather than a
 * copy, so the owner changes that list and then calls notifyDataSetChanged. getView reuses rows
 * through TimeItemHolder, which looks up the child views once per inflated row and rebinds them
 * for each position.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

@Deprecated
public class TimeAdapter extends BaseAdapter {

    private Context context;
    private List<PlanContent.ContentListBean> contents;
    private LayoutInflater inflater;

    /**
     * contents may be null, in which case getCount reports zero rows.
     */
    public TimeAdapter(Context context, List<PlanContent.ContentListBean> contents) {
        this.context = context;
        this.contents = contents;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.contents == null ? 0 : this.contents.size();
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    public PlanContent.ContentListBean getContent(int position) {
        return this.contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeItemHolder h;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wminutes_plan_content_time_item, parent, false);
            h = new TimeItemHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (TimeItemHolder) convertView.getTag();
        }
        h.bind(this.getContent(position), position);
        return convertView;
    }

    class TimeItemHolder {

        public View rootView;
        public SimpleDraweeView imageView;
        public TextView titleView;
        public TextView statusView;
        public TextView timeView;

        TimeItemHolder(View itemView) {
            rootView = itemView;
            imageView = (SimpleDraweeView) itemView
                    .findViewById(R.id.wm_pc_time_img);
            titleView = (TextView) itemView
                    .findViewById(R.id.wm_pc_time_title_textview);
            statusView = (TextView) itemView
                    .findViewById(R.id.wm_pc_time_status_textview);
            timeView = (TextView) itemView
                    .findViewById(R.id.wm_pc_time_num_textview);
        }

        public void bind(PlanContent.ContentListBean content, int position) {
            // A null image URL skips the load call.
            if (content.getImageUrl() != null) {
                ImageLoader.load(imageView, content.getImageUrl());
            }
            titleView.setText(content.getTitle());
            // Status tiers: progress 0 or below, including -1, shows the not-finished text; 99 or
            // more counts as finished; values in between show a percentage, e.g. 45 becomes "45%"
            // inside the progress string.
            if (content.getProgress() <= 0) {
                statusView.setText(R.string.w_minutes_course_need_finish);
                statusView.setTextColor(statusView.getResources()
                        .getColor(R.color.course_not_finish));
            } else if (content.getProgress() >= 99) {
                statusView.setText(R.string.w_minutes_course_finished);
                statusView.setTextColor(statusView.getResources()
                        .getColor(R.color.course_finish));
            } else if (content.getProgress() > 0
                    && content.getProgress() < 99) {
                // The int cast drops any fraction before the percent sign is appended.
                int progress = (int) content.getProgress();
                StringBuffer sb = new StringBuffer();
                sb.append(progress).append("%");
                statusView.setText(statusView.getResources().getString(
                        R.string.w_minutes_course_progress, sb.toString()));
                statusView.setTextColor(statusView.getResources()
                        .getColor(R.color.course_finish));
            }
            // The counts are turned into strings before being passed as format arguments.
            timeView.setText(statusView.getResources().getString(
                    R.string.w_minutes_course_partners,
                    "" + content.getParticipantCount(), "" + content.getCommentCount()));
        }
    }

}
