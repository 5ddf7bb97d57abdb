/*
 * Lists payment and balance records, each row showing a description, the formatted time, the order
 * id and a signed amount. The adapter keeps its own copy of the records, which setRecords refills.
 * getView recycles rows through a tagged holder.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ChangedRecordBeanData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 消费记录adapter.
 */
public class PayRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ChangedRecordBeanData> records;
    private final LayoutInflater inflater;
    /**
     * Scratch value for the amount being bound, overwritten on each bind.
     */
    private double amountYuan;
    private String dateText;
    private String timeText;

    public PayRecordAdapter(List<ChangedRecordBeanData> records, Context context) {
        // Copies the given records, so later changes to the caller's list are not seen until
        // setRecords is called.
        this.records = new ArrayList<ChangedRecordBeanData>();
        this.records.clear();
        this.records.addAll(records);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRecords(List<ChangedRecordBeanData> records) {
        this.records.clear();
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View convertview1 = convertView;
        if (convertView == null) {
            convertview1 = createItemView();
        }
        bindView(position, convertview1);

        return convertview1;
    }

    /**
     * 绑定数据
     */
    private void bindView(int position, View convertview1) {

        ViewHolder viewHolder = (ViewHolder) convertview1.getTag();
        viewHolder.tv_title.setText(records.get(position).tradeDesc);
        viewHolder.tv_payer.setText(formatTime(records.get(position).createTime));
        viewHolder.tv_order_number.setText(records.get(position).orderId);
        // The amount is stored in cents and shown in yuan. For example, 1999 becomes 19.99, and
        // 1000 becomes 10.0 through double-to-string.
        amountYuan = (double) records.get(position).amount / 100d;
        // Type 1 gets a plus sign and type 2 a minus sign; type 3 and any other type leave the
        // amount text as it was.
        switch (records.get(position).tradeType) {
            case 1:
                viewHolder.tv_amount.setText("+ " + amountYuan);
                break;
            case 2:
                viewHolder.tv_amount.setText("- " + amountYuan);
                break;
            case 3:
                break;
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(long time) {
        // The time is in epoch milliseconds. The output is the date, a space, then the hour and
        // minute on a 24-hour clock, both formatted in the default locale.
        Date d = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateText = dateFormat.format(d);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeText = timeFormat.format(d);
        return dateText + " " + timeText;
    }

    private View createItemView() {
        // Inflated with no parent, so no parent layout params are applied to the row's root.
        View convertview = inflater.inflate(R.layout.item_pay_record_list, null);
        ViewHolder viewHolder = new ViewHolder();

        // 取控件
        viewHolder.tv_title = (TextView) convertview.findViewById(R.id.tv_payrecord_tradeDesc);
        viewHolder.tv_order_number = (TextView) convertview.findViewById(R.id.tv_payrecord_orderId);
        viewHolder.tv_payer = (TextView) convertview.findViewById(R.id.tv_paycord_time);
        viewHolder.tv_amount = (TextView) convertview.findViewById(R.id.tv_pay_record_num);
        convertview.setTag(viewHolder);

        return convertview;
    }

    private class ViewHolder {
        TextView tv_title;// 标题
        TextView tv_payer;// 支付时间
        TextView tv_amount;// 支付数量
        TextView tv_order_number;// 订单号
    }
}
