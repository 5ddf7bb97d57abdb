/*
 * Feeds a list view with one row for each study-history day, and each row lists that day's
 * courses. getView reuses the HistoryItemHolder from a recycled view's tag or inflates a new row.
 * bind writes a month.day label, rebuilds one text line for each course, and sizes the divider and
 * the bottom padding to match.
 */
package com.netease.vopen.wminutes.ui.history;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyHistoryBean;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<StudyHistoryBean> beans;
    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List<StudyHistoryBean> beans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return beans == null ? 0 : beans.size();
    }

    public StudyHistoryBean getBean(int position) {
        return beans.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.wminutes_history_item, parent, false);
            holder = new HistoryItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryItemHolder) convertView.getTag();
        }
        holder.bind(getBean(position), position);

        return convertView;
    }

    class HistoryItemHolder {

        public View itemView;

        public TextView dateView;

        //动态适配该容器
        public LinearLayout courseContainer;

        public View divider;


        HistoryItemHolder(View view) {
            itemView = view;

            dateView = (TextView) itemView.findViewById(R.id.wm_history_item_date_txt);


            courseContainer = (LinearLayout) itemView.findViewById(R.id.wm_history_item_course_layout);

            divider = itemView.findViewById(R.id.wm_history_item_line);
        }

        public void bind(StudyHistoryBean bean, int pos) {
            // The last two digits are the day and the two digits before them are the month. For
            // example, 10512 gives month 5 and day 12, shown as 5.12 with no zero padding.
            int month = (bean.getDateNum() / 100) % 100;
            int day = bean.getDateNum() % 100;

            StringBuffer buffer = new StringBuffer().append(month).append(".").append(day);

            dateView.setText(buffer.toString());

            // Rows are recycled, so the old course lines must be removed before this bean's lines
            // are added.
            courseContainer.removeAllViews();
            // getList must not be null here; an empty list adds no lines.
            for (int i = 0; i < bean.getList().size(); i++) {

                StudyHistoryBean.CourseBean courseBean = bean.getList().get(i);

                String coursetitle = courseBean.getTitle();

                // Type 2 wraps the title in the watch string and type 6 in the hear string; any
                // other type shows the bare title.
                if (courseBean.getContentType() == 2) {
                    coursetitle = context.getString(R.string.w_minutes_course_watch, courseBean.getTitle());
                } else if (courseBean.getContentType() == 6) {
                    coursetitle = context.getString(R.string.w_minutes_course_hear, courseBean.getTitle());
                }

                TextView textView = new TextView(itemView.getContext());
                textView.setTextColor(itemView.getResources().getColor(R.color.second_title_color));
                // The dimension is already in pixels, so the unit is set to PX to keep it from
                // being scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.wminutes_history_tv_size));
                textView.setLines(1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(coursetitle);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every line gets the same fixed height, and the divider sizing below uses that
                // same value.
                parms.height = (int) itemView.getResources().getDimension(R.dimen.wminutes_history_tv_height);
                textView.setLayoutParams(parms);

                courseContainer.addView(textView);
            }


            RelativeLayout.LayoutParams dividerLayoutParms = (RelativeLayout.LayoutParams)divider.getLayoutParams();
            // An empty day still reserves the height of one line.
            float rows =
                    bean.getList().size() == 0 ?
                            1 :
                    bean.getList().size();
            float lineLen = itemView.getResources().getDimension(R.dimen.wminutes_history_tv_height);

            // Height equals lines times line height plus twice the top margin. For example, 3
            // courses with 20px lines and a 10px margin give 3×20 + 10×2 = 80px.
            dividerLayoutParms.height = (int) (rows * lineLen
                    + itemView.getResources().getDimension(R.dimen.wminutes_history_margin_top) * 2);


            // Only the last row gets one line height of bottom padding; other rows are reset to 0
            // because rows are recycled.
            if (pos + 1 == getCount()) {
                itemView.setPadding(0, 0, 0, (int) lineLen);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }
        }
    }
}
