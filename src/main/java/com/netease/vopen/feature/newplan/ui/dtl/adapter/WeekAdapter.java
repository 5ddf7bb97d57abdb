/*
 * Shows a strip of sign-in day cells from a StudyDtlBean's sign list, marking today, later days,
 * and earlier days that were or were not signed. The constructor records today's month and day.
 * setStudyDtl copies the list and resets todayPosition, and binding then finds today's cell. A tap
 * reads the position stored as the cell's tag and reports the sign bean to the click listener,
 * together with a flag for today or later.
 */
package com.netease.vopen.feature.newplan.ui.dtl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> implements View.OnClickListener {

    private StudyDtlBean studyDtl;
    /**
     * Owned by the adapter and filled by copying, so later changes to the bean's list are not seen
     * until setStudyDtl runs again.
     */
    private List<StudyDtlBean.SignListBean> signList = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();

    private int todayMonth = 0;
    private int todayDay = 0;
    /**
     * Index of today's cell, or -1 until that cell is bound; it splits cells into today, later
     * days and earlier days.
     */
    private int todayPosition = -1;
    /**
     * When set, unsigned earlier days use the grey text color and grey background instead of
     * color_43b478 and the plain uncomplete background.
     */
    private boolean greyed;

    public WeekAdapter(boolean greyed) {
        this.greyed = greyed;
        Date now = new Date();
        calendar.setTime(now);
        // Calendar.MONTH is zero-based, so one is added to match the month taken from a sign date.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder weekViewHolder, int i) {
        bindItemHolder(weekViewHolder, i);
    }

    @Override
    public int getItemCount() {
        return signList.size();
    }

    private OnItemClickListener clickListener = null;

    public interface OnItemClickListener {

        void onItemClick(View view, StudyDtlBean.SignListBean signBean, boolean isAfterToday);
    }

    public static class WeekViewHolder extends RecyclerView.ViewHolder {

        public TextView weekTv;
        public TextView dayTv;
        public View dotView;

        public View rootView;

        public WeekViewHolder(View view) {
            super(view);
            rootView = view.getRootView();
            weekTv = (TextView) view.findViewById(R.id.np_preseven_week_tv);
            dayTv = (TextView) view.findViewById(R.id.np_preseven_day_txt);
            dotView = view.findViewById(R.id.np_dot_v);
        }

    }

    public WeekViewHolder createItemHolder(ViewGroup viewGroup, int type) {
        View itemView = View.inflate(viewGroup.getContext(), R.layout.np_dtl_item_header_week_item, null);
        WeekViewHolder holder = new WeekViewHolder(itemView);
        // The click listener is set once per created view; the position it needs comes from the
        // tag written at bind time.
        itemView.setOnClickListener(this);
        return holder;
    }

    public void bindItemHolder(WeekViewHolder holder, int position) {
        // Stored so onClick can map the tapped view back to a sign bean; rebinding updates it when
        // a view is reused.
        holder.itemView.setTag(position);
        StudyDtlBean.SignListBean signBean = signList.get(position);
        // getDateNum packs the date as YYYYMMDD: dividing by 10000 gives the year, dividing by 100
        // and then taking modulo 100 gives the month, and modulo 100 alone gives the day.
        int year = signBean.getDateNum() / 10000;
        int month = (signBean.getDateNum() / 100) % 100;
        int day = signBean.getDateNum() % 100;

        holder.weekTv.setText(TimeUtil.getChineseWeekday(year, month, day));

        // Matches on month and day only; the year is not compared.
        boolean isToday = month == todayMonth && day == todayDay;
        if (isToday) {
            // todayPosition stays -1 until today's cell is bound, and it is cleared only when a new
            // sign list is set. Cells bound before that fall into the earlier-day branch.
            todayPosition = position;
        }


        // Reset on every bind because views are reused; only today's cell shows the dot again.
        holder.dotView.setVisibility(View.GONE);
        if (position == todayPosition) { //今天
            holder.dayTv.setText("");
            // Sign types 1 and 2 both count as signed, here and for earlier days.
            if (signBean.getSignType() == 1 || signBean.getSignType() == 2) {
                holder.dayTv.setBackgroundResource(R.drawable.np_dtl_item_today_complete);
            } else {
                holder.dayTv.setBackgroundResource(R.drawable.np_dtl_item_today_uncomplete);
            }
            holder.dotView.setVisibility(View.VISIBLE);
        } else if (todayPosition != -1 && position > todayPosition) {  //大于今天
            holder.dayTv.setBackground(null);
            holder.dayTv.setTextColor(holder.dayTv.getResources().getColor(R.color.color_666666));
            holder.dayTv.setText(String.valueOf(day));
        } else {                            //小于今天
            if (signBean.getSignType() == 1 || signBean.getSignType() == 2) { //已打卡
                holder.dayTv.setText("");
                holder.dayTv.setBackgroundResource(R.drawable.np_dtl_item_complete);
            } else { // 未打卡
                holder.dayTv.setText(String.valueOf(day));
                if (greyed) {
                    holder.dayTv.setTextColor(holder.dayTv.getResources().getColor(R.color.color_b4b4b4));
                    holder.dayTv.setBackgroundResource(R.drawable.np_dtl_item_uncomplete_grey);
                } else {
                    holder.dayTv.setTextColor(holder.dayTv.getResources().getColor(R.color.color_43b478));
                    holder.dayTv.setBackgroundResource(R.drawable.np_dtl_item_uncomplete);
                }
            }
        }
    }

    public void setStudyDtl(StudyDtlBean studyDtl) {
        this.studyDtl = studyDtl;
        // A null bean or a null sign list leaves the old list and todayPosition as they were. The
        // adapter is not notified here, so the caller must refresh it.
        if (studyDtl != null && studyDtl.getSignList() != null) {
            this.signList.clear();
            this.signList.addAll(studyDtl.getSignList());
            this.todayPosition = -1;
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag is the boxed Integer set in bindItemHolder, and the cast unboxes it.
            int position = (int) v.getTag();
            // Today counts as after today here. While todayPosition is -1, the flag is true for
            // every cell, since -1 <= any position.
            clickListener.onItemClick(v, signList.get(position), todayPosition <= position);
        }
    }
}
