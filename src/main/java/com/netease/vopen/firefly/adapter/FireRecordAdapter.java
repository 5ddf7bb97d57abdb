/*
 * Fills a ListView with fire record rows. getView inflates a row once, keeps a FireRecordHolder in
 * the view's tag and rebinds it on reuse. bind writes the date, joins the record's detail items
 * into one line, shows the total with a plus sign and styles a state label from the record's
 * status.
 */
package com.netease.vopen.firefly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.FireRecordInfo;
import com.netease.vopen.firefly.beans.FireRecordItemInfo;
import com.netease.vopen.util.TimeUtil;

import java.util.List;

/**
 * Reads colors through the stored context and keeps one inflater for every row.
 */
public class FireRecordAdapter extends BaseAdapter {

    private Context context;
    private List<FireRecordInfo> records;
    private LayoutInflater inflater;

    public FireRecordAdapter(Context context, List<FireRecordInfo> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public FireRecordInfo getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FireRecordHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_firefly_plan_fire_record, parent, false);
            holder = new FireRecordHolder(convertView);
            convertView.setTag(holder);
        } else holder = (FireRecordHolder) convertView.getTag();

        holder.bind(getRecord(position));
        return convertView;
    }

    private class FireRecordHolder {
        TextView dateText;
        TextView contentText;
        TextView countText;
        TextView stateText;

        FireRecordHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.date_tv);
            contentText = (TextView) view.findViewById(R.id.content_tv);
            countText = (TextView) view.findViewById(R.id.count_tv);
            stateText = (TextView) view.findViewById(R.id.state_tv);
        }

        void bind(FireRecordInfo record) {
            dateText.setText(TimeUtil.formatSmartDate(record.obtainDate));

            // A null or empty detail list hides the content line. The other branch sets it visible
            // again, because a recycled row may have hidden it.
            if (record.detailInfo == null || record.detailInfo.isEmpty()) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);

                // Each item adds its doc, a plus sign, its score and three spaces; items ("A", 5)
                // and ("B", 10) give "A+5   B+10   ", trailing spaces included.
                StringBuilder sb = new StringBuilder();
                for (FireRecordItemInfo item : record.detailInfo) {
                    sb.append(item.obtainDoc)
                            .append("+")
                            .append(item.fireflyScore)
                            .append("   ");
                }
                contentText.setText(sb.toString());
            }

            // For example, totalNum 15 shows as "+15".
            countText.setText("+" + record.totalNum);

            // Status 1 reads 待领取, 2 reads 已领取 and 3 reads 已失效. Statuses 2 and 3 share one color
            // and background; only the label differs.
            switch (record.status) {
                case 1:
                    stateText.setText("待领取");
                    stateText.setTextColor(context.getResources().getColor(R.color.firefly_fire_not_receive_text_color));
                    stateText.setBackgroundResource(R.drawable.bg_fire_record_not_receive);
                    break;
                case 2:
                    stateText.setText("已领取");
                    stateText.setTextColor(context.getResources().getColor(R.color.firefly_fire_received_text_color));
                    stateText.setBackgroundResource(R.drawable.bg_fire_record_received);
                    break;
                case 3:
                    stateText.setText("已失效");
                    stateText.setTextColor(context.getResources().getColor(R.color.firefly_fire_received_text_color));
                    stateText.setBackgroundResource(R.drawable.bg_fire_record_received);
                    break;
            }
        }
    }
}
