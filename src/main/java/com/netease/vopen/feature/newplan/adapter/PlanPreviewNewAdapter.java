/*
 * Binds PlanPreviewBean entries into rows inflated from plan_preview_item_new: a 1-based index
 * whose text shrinks once it reaches three digits, the title, a type label with a left icon chosen
 * by content type, and a duration label. Collections (types 1 and 13) show an episode count
 * instead of a type name and never show a duration. The type labels are fixed Chinese strings in
 * the code rather than resources.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newplan.beans.PlanPreviewBean;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class PlanPreviewNewAdapter extends BaseRecyclerAdapter<PlanPreviewBean> {

    public PlanPreviewNewAdapter(Context context) {
        this(context, null);
    }

    public PlanPreviewNewAdapter(Context context, List<PlanPreviewBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.plan_preview_item_new;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new NewPreviewViewHolder(itemView);
    }

    public class NewPreviewViewHolder extends BaseViewHolder<PlanPreviewBean> {

        private TextView indexView;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;

        public NewPreviewViewHolder(View itemView) {
            super(itemView);

            // Views are found directly through findViewById rather than the base class helper.
            indexView = itemView.findViewById(R.id.index_tv);
            titleView = itemView.findViewById(R.id.title_tv);
            typeView = itemView.findViewById(R.id.type_tv);
            timeView = itemView.findViewById(R.id.time_tv);
        }

        @Override
        public void bind(int position, PlanPreviewBean item) {
            // A null bean returns early, leaving the recycled row's old values in place.
            if (item == null) {
                return;
            }

            titleView.setText(item.getTitle());

            indexView.setText((position + 1) + "");
            // Three-digit numbers use a smaller font: position 98 shows "99" at 14dip, and
            // position 99 shows "100" at 12dip.
            if ((position + 1) < 100) {
                indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            // Type 2 shows the video label and icon, and 6 the audio label and icon. Types 1 and
            // 13 share one branch that wraps getCount() between two fixed characters with the set
            // icon, e.g. a count of 12 puts 12 between them. Any other type hides the label.
            switch (item.getContentType()) {
                case 2:
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText("视频");

                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_plan_menu_video_2);
                    // Sets only the left drawable, replacing the icon a recycled row may carry
                    // from another type.
                    typeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case 6:
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText("音频");

                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_plan_menu_audio_1);
                    typeView.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                    break;
                case 1:
                case 13:
                    typeView.setVisibility(View.VISIBLE);
                    StringBuffer stringBuffer = new StringBuffer("");
                    stringBuffer.append("共").append(item.getCount()).append("集");
                    typeView.setText(stringBuffer.toString());

                    Drawable drawable3 = context.getResources().getDrawable(R.drawable.icon_plan_menu_set);
                    typeView.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                    break;
                default:
                    typeView.setVisibility(View.GONE);
                    break;
            }

            // The duration shows only for non-collection types with a positive duration, e.g. type
            // 2 with duration 0 hides it. The value goes to formatDurationWithHours without a
            // cast.
            if (item.getContentType() != 1
                    && item.getContentType() != 13
                    && item.getDuration() > 0) {
                if (item.getDuration() > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(TimeFormatUtil.formatDurationWithHours(item.getDuration()));

                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_plan_menu_time);
                    timeView.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                }
            } else {
                // The label is hidden explicitly because a recycled row may have shown a duration
                // for a previous item.
                timeView.setVisibility(View.GONE);
            }
        }
    }
}
