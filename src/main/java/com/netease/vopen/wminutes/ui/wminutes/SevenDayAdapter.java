/*
 * Shows a strip of sign-in days from a StudyDetailBean in a RecyclerView. setStudyDetail stores
 * the detail and copies its sign list, and it must run before binding because bindHolder reads
 * both. Each bind finds the today index as the first entry with sign type 0. It then colours the
 * lines and day text and sets the check mark by whether the row falls before, at or after today.
 * Item clicks report the position stored in the view tag to the DayClickListener.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 近七天显示Adapter
 *
 */

public class SevenDayAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Receives the clicked item view and the adapter position it was last bound to.
     */
    public interface DayClickListener {
        void onDayClick(View v, int index);
    }

    private List<StudyDetailBean.SignListBean> signList = new ArrayList<>();
    private StudyDetailBean studyDetail;

    private DayClickListener listener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView monthText;
        public TextView checkText;
        public TextView dayText;
        public View leftLine;
        public View rightLine;
        public View topLine;
        public View bottomLine;

        public DayViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.getRootView();
            monthText = itemView.findViewById(R.id.wminutes_preseven_month_txt);
            checkText = itemView.findViewById(R.id.wminutes_preseven_check_txt);
            dayText = itemView.findViewById(R.id.wminutes_preseven_day_txt);

            leftLine = itemView.findViewById(R.id.wmnt_sevenday_line_left);
            rightLine = itemView.findViewById(R.id.wmnt_sevenday_line_right);
            topLine = itemView.findViewById(R.id.wmnt_sevenday_line_top);
            bottomLine = itemView.findViewById(R.id.wmnt_sevenday_line_bottom);
        }
    }

    public DayViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the XML root are not applied, and the
        // layout manager supplies default params instead.
        View wrapV = View.inflate(parent.getContext(), R.layout.wminutes_list_preseven_item, null);
        DayViewHolder holder = new DayViewHolder(wrapV);
        // One adapter-wide listener serves all rows; onClick tells them apart by the position
        // stored in the tag during bind.
        wrapV.setOnClickListener(this);
        return holder;
    }

    public void bindHolder(DayViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view always reports its current
        // position.
        holder.itemView.setTag(position);
        StudyDetailBean.SignListBean bean = signList.get(position);
        // dateNum is split by decimal digits: a number ending in 1107 gives month 11 and day 7.
        int month = bean.getDateNum()/100 % 100;
        int day = bean.getDateNum() % 100;

        studyDetail.getTodayLeftDuration();
        // A positive study duration today switches today's row to the gold style.
        int todayDuration = studyDetail.getTodayStudyDuration();
        // 第一个未签到（签到类型为0）的位置即今天，找不到时为0
        int todayIndex = 0;
        // The search runs over the whole list on every bind. With no type-0 entry, row 0 is styled
        // as today and every later row as after today.
        for (int i = 0; i < signList.size(); i++) {
            if (signList.get(i).getSignType() == 0) {
                todayIndex = i;
                break;
            }
        }
        // 设置线条样式
        if (position < todayIndex) {
            //只有位置为0的子项显示左半边线条
            if (position == 0) {
                holder.leftLine.setVisibility(View.VISIBLE);
                holder.leftLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
            }else {
                holder.leftLine.setVisibility(View.GONE);
            }
            // Rows before today use gold for every line.
            holder.rightLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
            holder.topLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
            holder.bottomLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
        } else if (position == todayIndex) {
            // Today's row is gold once any study time is recorded, and gainsboro grey otherwise.
            if (todayDuration > 0) {
                //只有位置为0的子项显示左半边线条
                if (position == 0) {
                    holder.leftLine.setVisibility(View.VISIBLE);
                    holder.leftLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
                }else {
                    holder.leftLine.setVisibility(View.GONE);
                }
                holder.rightLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
                holder.topLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
                holder.bottomLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_gold));
            } else {
                //只有位置为0的子项显示左半边线条
                if (position == 0) {
                    holder.leftLine.setVisibility(View.VISIBLE);
                    holder.leftLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
                }else {
                    holder.leftLine.setVisibility(View.GONE);
                }
                holder.rightLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
                holder.topLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
                holder.bottomLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
            }
        } else if (position > todayIndex){
            // Later rows always show their left line, in grey, while earlier rows show it only at
            // position 0.
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.leftLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
            holder.rightLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
            holder.topLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
            holder.bottomLine.setBackgroundColor(holder.itemView.getResources().getColor(R.color.gainsboro));
        }
        // 1.绘制月份
        if (position > 0) {
            // For example, entries ending 1130 then 1201 give months 11 and 12, so the second
            // entry shows its month label.
            StudyDetailBean.SignListBean beanTemp = signList.get(position - 1);
            int monthTemp = beanTemp.getDateNum() / 100 % 100;
            if (monthTemp == month) { // 本条数据对应月份在上一条数据一致，这时应该在这一条数据上删除月份。
                holder.monthText.setVisibility(View.GONE);
            } else {
                holder.monthText.setVisibility(View.VISIBLE);
            }
        } else { // 第一条数据一定显示月份
            holder.monthText.setVisibility(View.VISIBLE);
        }
        // 设置月份显示
        String monthStr = String.format(holder.monthText.getContext().getString(R.string.w_minutes_month), month);
        holder.monthText.setText(monthStr);


        // 2.绘制日期：今天的位置显示"今天"，其余位置显示日
        if (position < todayIndex) {
            // Appending an empty string makes the day text; passing the int alone would be read as
            // a string resource id.
            holder.dayText.setText(day + "");
            holder.dayText.setTextColor(holder.itemView.getResources().getColor(R.color.color_gold));
        } else if (position == todayIndex) {
            holder.dayText.setText(holder.itemView.getResources().getString(R.string.w_minutes_today));
            if (todayDuration > 0) {
                holder.dayText.setTextColor(holder.itemView.getResources().getColor(R.color.color_gold));
            } else {
                holder.dayText.setTextColor(holder.itemView.getResources().getColor(R.color.gainsboro));
            }
        } else if (position > todayIndex) {
            holder.dayText.setText(day + "");
            holder.dayText.setTextColor(holder.itemView.getResources().getColor(R.color.gainsboro));
        }

        // 3.绘制右边签到状态：今天之前按签到类型显示；今天有学习时长才显示对勾；今天之后不显示
        if (position < todayIndex) {
            holder.checkText.setVisibility(View.VISIBLE);
            // Sign type 1 shows the finish icon with empty text, 2 the patch label on gold, and 3
            // the lack label on the not-finish colour. Other types set neither text nor
            // background.
            if (bean.getSignType() == 1) {
                holder.checkText.setText("");
                holder.checkText.setBackgroundResource(R.drawable.wminutes_finish_icon);
            } else if (bean.getSignType() == 2) {
                holder.checkText.setText(R.string.w_minutes_patch);
                holder.checkText.setBackgroundColor(holder.checkText.getResources().getColor(R.color.color_gold));
            } else if (bean.getSignType() == 3) {
                holder.checkText.setText(R.string.w_minutes_lack);
                holder.checkText.setBackgroundColor(holder.checkText.getResources().getColor(R.color.course_not_finish));
            }
        } else if(position == todayIndex) {
            if (todayDuration > 0) {
                holder.checkText.setVisibility(View.VISIBLE);
                // The text is cleared so an earlier patch or lack label does not sit over the
                // icon.
                holder.checkText.setText("");
                holder.checkText.setBackgroundResource(R.drawable.wminutes_finish_icon);
            } else {
                holder.checkText.setVisibility(View.GONE);
            }
        } else if (position > todayIndex) {
            holder.checkText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return signList.size();
    }

    /**
     * This has to be called before any bind, since bindHolder reads studyDetail. It does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setStudyDetail(StudyDetailBean studyDetail) {
        this.studyDetail = studyDetail;
        // The day list is replaced only when the detail and its sign list are both non-null;
        // otherwise the earlier days are kept.
        if (studyDetail != null && studyDetail.getSignList() != null) {
            signList.clear();
            signList.addAll(studyDetail.getSignList());
        }
    }

    public void setDayClickListener(DayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the Integer set in bindHolder, and unboxing it gives the position.
            int index = (int) v.getTag();
            listener.onDayClick(v, index);
        }
    }
}
