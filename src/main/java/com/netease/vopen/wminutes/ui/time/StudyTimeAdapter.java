/*
 * Supplies the rows of a duration-picker list. Each row shows a duration in minutes, an expected
 * number of days, and a check icon that marks the selected row. Rows are drawn through a
 * ViewHolder kept in the view's tag, and each bind attaches a new ItemClickListener that reaches
 * back to this adapter's listener. When a plan is given, the days count comes from the plan's
 * total duration divided by the row's duration instead of the bean's own value. Neither setItems
 * nor setSelectedPosition refreshes the list by itself.
 */
package com.netease.vopen.wminutes.ui.time;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;

import java.util.ArrayList;
import java.util.List;

public class StudyTimeAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list. setItems replaces the contents of this list, not the
     * reference to it.
     */
    private List<StudyDrtnSettingBean> items = new ArrayList<>();
    /**
     * Index of the row drawn with the checked icon. It starts at the first row.
     */
    private int selectedPosition = 0;
    OnItemClickListener listener;
    PlanDetailBean plan;

    public interface OnItemClickListener {
        void onClick(StudyDrtnSettingBean bean, int position);
    }

    public StudyTimeAdapter(Activity activity, PlanDetailBean plan) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.plan = plan;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return itemAt(i);
    }

    public StudyDrtnSettingBean itemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new view only when no recycled view is passed in. Otherwise it reuses the
        // holder stored in that view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wminutes_study_time_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(itemAt(position), position);
        return convertView;
    }

    public void setItems(List<StudyDrtnSettingBean> items) {
        // A null list is ignored and the current items stay in place.
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Negative positions are ignored and the previous selection is kept.
        if (selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        /**
         * Lets ItemClickListener read the adapter's listener at click time, so a listener set
         * after binding still takes effect.
         */
        final StudyTimeAdapter adapter = StudyTimeAdapter.this;
        public View rootView;
        public TextView durationText;
        public TextView daysText;
        public ImageView checkIcon;
        public View divider;

        ViewHolder(View root) {
            rootView = root;
            durationText = (TextView) root.findViewById(R.id.wm_studytime_textview);
            daysText = (TextView) root.findViewById(R.id.wm_studytime_spend_days_textview);
            checkIcon = (ImageView) root.findViewById(R.id.wm_studytime_check_ImageView);
            divider = root.findViewById(R.id.wm_studytime_divider);
        }

        public void bind(StudyDrtnSettingBean bean, final int position) {
            // A new listener is made on each bind so that the bean and position match the row the
            // recycled view now shows.
            rootView.setOnClickListener(new ItemClickListener(this, bean, position));
            // The duration is treated as seconds. Integer division drops any partial minute, so
            // 1500 becomes 25.
            long minutes = bean.getDuration() / 60;
            durationText.setText("" + minutes);
            String strDuration = activity.getString(R.string.w_minutes_expect_days, bean.getCompleteDays());
            if (plan != null) {
                // Days = ceil(plan duration / row duration), worked out in float. A plan of 36000
                // with a row of 1800 gives 20, while a plan of 37000 gives 20.56, which rounds up
                // to 21.
                strDuration = activity.getString(R.string.w_minutes_expect_days, (int) Math.ceil(1.0f * plan
                        .getDuration() / bean.getDuration()));
            }
            daysText.setText(strDuration);
            if (position == selectedPosition) {
                checkIcon.setImageResource(R.drawable.wminutes_settime_checked);
            } else {
                checkIcon.setImageResource(R.drawable.wminutes_settime_check);
            }
            // Sets the divider to visible first, because a recycled view may have been hidden as
            // the last row.
            divider.setVisibility(View.VISIBLE);
            // The last row has no divider below it.
            if ((position + 1) == getCount()) {
                divider.setVisibility(View.GONE);
            }
        }
    }
}
