/*
 * Backs a horizontal RecyclerView of CalendarBean days. setData copies the list, finds today,
 * keeps or resets the selected index and reports the selected day to the listener. A tap on a row
 * moves the selection and reports that day. Both paths rebind every row through
 * notifyDataSetChanged, so only the selected row is drawn as selected.
 */
package com.netease.vopen.feature.studycenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.databinding.StudyCenterHeaderItemBaseBinding;
import com.netease.vopen.feature.studycenter.beans.CalendarBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 学习中心头部的横向日历：每天一格，今天默认选中，点击某天（及数据到达时选中的那天）回调 OnDayClickListener。
 */
public class CalendarAdapter3 extends RecyclerView.Adapter<CalendarAdapter3.DayHolder> {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Activity activity;
    private final List<CalendarBean> list = new ArrayList<>();
    /**
     * -1 until setData finds a day with isCurrentDay 1, and stays -1 when no day has it.
     */
    private int todayIndex = -1;
    /**
     * Survives setData while still in range of the new list; -1 means no row is selected.
     */
    private int selectedIndex = -1;
    private int itemWidth;
    private OnDayClickListener listener;

    public CalendarAdapter3(Activity activity) {
        this.activity = activity;
        // Seven days fill the screen width.
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 7;
    }

    public void setData(List<CalendarBean> data) {
        list.clear();
        todayIndex = -1;
        if (data != null) {
            list.addAll(data);
        }
        // Takes the first day flagged as today; later flags are ignored.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCurrentDay == 1) {
                todayIndex = i;
                break;
            }
        }
        // An out-of-range selection, for example index 9 after a 7-day list arrives, falls back to
        // today; with no today it becomes -1 and no row is selected.
        if (selectedIndex < 0 || selectedIndex >= list.size()) {
            selectedIndex = todayIndex;
        }
        notifyDataSetChanged();
        // Fires the same callback a tap would, for the selected day; nothing is sent when no
        // listener is set yet or no day is selected.
        if (listener != null && selectedIndex >= 0) {
            listener.onDayClick(list.get(selectedIndex), selectedIndex, todayIndex);
        }
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with its parent and attachToRoot false so the item has layout params, whose
        // width is then forced to itemWidth (a 1080 px wide screen gives 1080 / 7 = 154 px).
        View view = LayoutInflater.from(activity).inflate(R.layout.study_center_header_calendar_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        holder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class DayHolder extends RecyclerView.ViewHolder {
        private final StudyCenterHeaderItemBaseBinding binding;

        DayHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be -1 or stale during a layout change, so it is checked
                    // against the list before use.
                    int position = getLayoutPosition();
                    if (position < 0 || position >= list.size()) {
                        return;
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDayClick(list.get(position), position, todayIndex);
                    }
                }
            });
        }

        void bind(CalendarBean bean, int position) {
            if (binding == null) {
                return;
            }
            binding.itemTv.setText(bean.isCurrentDay == 1 ? "今" : String.valueOf(bean.day));
            // Calendar months are zero-based, hence month - 1; DAY_OF_WEEK runs from 1 (Sunday) to
            // 7 (Saturday), so minus one indexes WEEK.
            binding.itemWeekTv.setText(WEEK[new GregorianCalendar(bean.year, bean.month - 1, bean.day).get(Calendar.DAY_OF_WEEK) - 1]);
            // Done only when both durations are positive and study reaches target: 30 of 30 shows
            // the mark, 30 of 0 does not.
            boolean done = bean.studyDuration > 0 && bean.targetDuration > 0 && bean.studyDuration >= bean.targetDuration;
            // INVISIBLE rather than GONE keeps the row's layout the same with or without the mark.
            binding.itemIv.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
            // The sign text appears only for studyType 3 and takes no space otherwise.
            binding.itemSignTv.setVisibility(bean.studyType == 3 ? View.VISIBLE : View.GONE);
            binding.itemRoot.setSelected(position == selectedIndex);
        }
    }

    /**
     * Receives the day, its position and the current todayIndex, which may be -1.
     */
    public interface OnDayClickListener {
        void onDayClick(CalendarBean bean, int position, int todayIndex);
    }
}
