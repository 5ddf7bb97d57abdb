/*
 * Supplies the rows of a list of study-time choices. Each row shows a duration in minutes, a
 * checked or unchecked mark for the selected position, and a divider unless it is the last row.
 * The caller loads choices with setSettings and may set the selected index. The caller must then
 * refresh the list view itself, because no setter here notifies it. Row views are recycled through
 * a ViewHolder2 kept in each view's tag. A tap reports the row's bean and position to the
 * registered OnItemSelectListener.
 */
package com.netease.vopen.feature.newplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;

import java.util.ArrayList;
import java.util.List;

public class StudyTimeAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The adapter's own list of choices. setSettings replaces its contents rather than the list
     * object, so the caller's list is never held.
     */
    private List<StudyTimeSettingBean> settings = new ArrayList<>();

    /**
     * Position drawn with the checked mark. It starts at the first row and is not checked against
     * the list size.
     */
    private int selectedIndex = 0;

    private long totalDuration = 0;

    public StudyTimeAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return getSettingBean(position);
    }

    public StudyTimeSettingBean getSettingBean(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // A recycled view already carries its holder in its tag, so views are looked up by id only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wminutes_study_time_settings_item, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.bind(getSettingBean(position), position);
        return convertView;
    }

    class ViewHolder2 {
        public View view;
        public TextView minutesText; // 分钟
        public ImageView checkImage;
        public View divider;


        ViewHolder2(View view) {
            this.view = view;
            minutesText = (TextView) view.findViewById(R.id.wm_studytime_textview);
            checkImage = (ImageView) view.findViewById(R.id.wm_studytime_check_ImageView);
            divider = view.findViewById(R.id.wm_studytime_divider);
        }

        public void bind(final StudyTimeSettingBean settingBean, final int position) {
            // The listener is set again on each bind. Otherwise a recycled view would report the
            // bean and position of the row it showed before. With no listener registered, taps are
            // ignored.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(settingBean, position);
                    }
                }
            });

            // Integer division drops the remainder: a duration of 1800 shows 30, and 90 shows 1.
            long m = settingBean.getDuration() / 60;
            minutesText.setText(m + "");

            int days = settingBean.getCompleteDays();
            // 完成全部内容的天数
            String day = activity.getString(R.string.w_minutes_expect_days, days);
            if (totalDuration > 0) {
                // 如果有全部课程，则加此规则
                days = (int)Math.ceil(totalDuration * 1f / settingBean.getDuration());
                day = activity.getString(R.string.w_minutes_expect_days, days);
            }

            if (position == selectedIndex) {
                checkImage.setImageResource(R.drawable.item_detail_checked);
            } else {
                checkImage.setImageResource(R.drawable.item_detail_unchecked);
            }

            // Visibility is reset first because a recycled view may have been the last row before
            // and still be hidden.
            divider.setVisibility(View.VISIBLE);
            if (position + 1 == getCount()) {
                // 最后一个
                divider.setVisibility(View.GONE);
            }

        }

    }


    public void setSettings(List<StudyTimeSettingBean> list) {
        // A null list leaves the current choices unchanged, while an empty list clears them.
        if (null != list) {
            settings.clear();
            settings.addAll(list);
        }
    }

    public void setTotalDuration(long total) {
        this.totalDuration = total;
    }

    public void setSelectedIndex(int index) {
        // Negative indices are ignored and the previous selection stays. Values past the end are
        // accepted and then mark no row.
        if (index < 0) {
            return;
        }
        this.selectedIndex = index;
    }

    private OnItemSelectListener listener;
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
    public interface OnItemSelectListener {
        void onItemSelected(StudyTimeSettingBean settingBean, int index);
    }
}
