/*
 * Renders a list of account change records, one row per ChangedRecordBeanData, for a list backed
 * by BaseAdapter. getView reuses a recycled row when one is offered. Otherwise createView inflates
 * a row and stores a ViewHolder2 of its child views in the view tag. bindView then reads that tag
 * and fills the row. Records of type 10 are study-coin entries and all other types are balance
 * entries; within each group, tradeType picks the amount icon, the order line and the caption.
 * Because rows are recycled, bindView first resets the caption visibility and the amount colour,
 * and only then do the branches change them.
 */
package com.netease.vopen.feature.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ChangedRecordBeanData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayRecordAdapter extends BaseAdapter {
    /**
     * Used as given, not copied. getCount, getItem and bindView all read this list, so changes to
     * it show only after the adapter is told to refresh.
     */
    private List<ChangedRecordBeanData> records;
    private Context context;
    private final LayoutInflater inflater;

    public PayRecordAdapter(List<ChangedRecordBeanData> records, Context context) {
        this.records = records;
        this.context = context;
        // Fetched once here; createView reuses it for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row position doubles as the id, so an id moves with its position when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only a fresh row needs inflating; a recycled row already carries the ViewHolder2 tag set
        // by createView.
        if (convertView == null) {
            view = createView();
        } else {
            view = convertView;
        }

        bindView(position, view);
        return view;
    }

    private void bindView(int position, View view) {
        // The tag is set only in createView, so every row passed here must have been built there.
        ViewHolder2 holder = (ViewHolder2) view.getTag();


        ChangedRecordBeanData changedRecordBean = records.get(position);

        // Only the first row shows the top divider. The else branch is needed because a recycled
        // first row would otherwise keep its divider visible.
        if (position == 0) { //只有第一项显示上面的分割线
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // Keeps at most two fraction digits and adds no trailing zeros.
        DecimalFormat df = new DecimalFormat("##.##");

        // The amount is in hundredths: 1999 gives 19.99, 1250 gives 12.5 and 300 gives 3.
        String amount = df.format(changedRecordBean.amount / 100.0);

        holder.tradeDescText.setText(changedRecordBean.tradeDesc);
        holder.timeText.setText(formatDateTime(changedRecordBean.createTime));
        // Every row starts with the caption hidden and a green amount, because the branches below
        // only turn the caption on or change the colour in some cases.
        holder.descText.setVisibility(View.GONE);
        holder.amountText.setTextColor(context.getResources().getColor(R.color.pay_43b478));


        // Study-coin records: tradeType decides the icon and whether an order number and the coin
        // caption appear.
        if (changedRecordBean.type == 10) {//学币的记录
            switch (changedRecordBean.tradeType) {
                // Coin gain: add-coin icon and no order line.
                case 1:
                    holder.orderText.setVisibility(View.GONE);
                    holder.amountText.setText(amount);
                    Drawable addCoin = context.getResources().getDrawable(R.drawable.record_add_coin);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(addCoin, null, null, null);
                    break;

                // Coin spend on an order: order number line, coin caption and reduce-coin icon.
                case 2:
                    holder.orderText.setVisibility(View.VISIBLE);
                    holder.orderText.setText(String.format(context.getString(R.string.pay_record_item), changedRecordBean.orderId));
                    holder.amountText.setText(amount);
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText("学币");
                    Drawable reduceCoin = context.getResources().getDrawable(R.drawable.record_reduce_coin);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(reduceCoin, null, null, null);
                    break;

                // Expired coins: the order line shows expiredContent and is hidden when that text
                // is empty. No caption is shown.
                case 3:
                    if (!TextUtils.isEmpty(changedRecordBean.expiredContent)) {
                        holder.orderText.setVisibility(View.VISIBLE);
                        holder.orderText.setText(changedRecordBean.expiredContent);
                    } else {
                        holder.orderText.setVisibility(View.GONE);
                    }
                    holder.amountText.setText(amount);
                    Drawable expiredCoin = context.getResources().getDrawable(R.drawable.record_reduce_coin);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(expiredCoin, null, null, null);
                    break;

                // Same layout as case 2: order line, coin caption and reduce-coin icon.
                case 4:
                    holder.orderText.setVisibility(View.VISIBLE);
                    holder.orderText.setText(String.format(context.getString(R.string.pay_record_item), changedRecordBean.orderId));
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText("学币");
                    holder.amountText.setText(amount);
                    Drawable topUpCoin = context.getResources().getDrawable(R.drawable.record_reduce_coin);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(topUpCoin, null, null, null);
                    break;

                // Like case 2, but with the add-coin icon.
                case 5:
                    holder.orderText.setVisibility(View.VISIBLE);
                    holder.orderText.setText(String.format(context.getString(R.string.pay_record_item), changedRecordBean.orderId));
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText("学币");
                    holder.amountText.setText(amount);
                    Drawable refundCoin = context.getResources().getDrawable(R.drawable.record_add_coin);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(refundCoin, null, null, null);
                    break;
            }
        } else {
            // Balance records always show the order line and turn the amount grey, which overrides
            // the green default set above.
            holder.orderText.setVisibility(View.VISIBLE);
            holder.orderText.setText(String.format(context.getString(R.string.pay_record_item), changedRecordBean.orderId));
            //余额的记录
            holder.amountText.setTextColor(context.getResources().getColor(R.color.pay_666666));
            switch (changedRecordBean.tradeType) {
                // Balance gain: add icon and no caption.
                case 1:
                    holder.amountText.setText(amount);
                    Drawable addBalance = context.getResources().getDrawable(R.drawable.record_add);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(addBalance, null, null, null);
                    break;

                // Balance decrease: reduce icon plus the recharge-balance caption.
                case 2:
                    holder.amountText.setText(amount);
                    Drawable reduce = context.getResources().getDrawable(R.drawable.record_reduce);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(reduce, null, null, null);
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText("充值余额");
                    break;

                // Any other tradeType gets the same look as case 1.
                default:
                    holder.amountText.setText(amount);
                    Drawable addCoin = context.getResources().getDrawable(R.drawable.record_add);
                    holder.amountText.setCompoundDrawablesWithIntrinsicBounds(addCoin, null, null, null);
                    break;

            }
        }

    }

    /**
     * Both are overwritten on each formatDateTime call, and nothing else in the adapter reads
     * them.
     */
    private String dateText;
    private String timeText;

    /**
     * Formats epoch milliseconds in the default time zone and locale as yyyy.MM.dd and HH:mm,
     * joined by one space. New formatter objects are built on every call.
     */
    private String formatDateTime(long timeMillis) {
        Date date = new Date(timeMillis);
        dateText = new SimpleDateFormat("yyyy.MM.dd",
                Locale.getDefault()).format(date);
        timeText = new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(date);

        return dateText + " " + timeText;
    }


    private View createView() {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.item_pay_record_list, null);

        ViewHolder2 holder = new ViewHolder2();
        holder.topLine = view.findViewById(R.id.top_line);
        holder.tradeDescText = (TextView) view.findViewById(R.id.tv_payrecord_tradeDesc);
        holder.orderText = (TextView) view.findViewById(R.id.tv_payrecord_order);
        holder.timeText = (TextView) view.findViewById(R.id.tv_paycord_time);
        holder.amountText = (TextView) view.findViewById(R.id.tv_pay_record_num);
        holder.descText = (TextView) view.findViewById(R.id.tv_pay_record_desc);

        view.setTag(holder);
        return view;
    }


    /**
     * Caches a row's child views so that bindView does not call findViewById on every bind.
     */
    private class ViewHolder2 {
        View topLine;
        TextView tradeDescText;
        TextView orderText;
        TextView timeText;
        TextView amountText;
        TextView descText;

    }
}
