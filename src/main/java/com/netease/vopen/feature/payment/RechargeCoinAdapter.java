/*
 * Shows wallet recharge options as selectable tiles and reports taps by position. getView inflates
 * a tile only when no recycled one is offered. It then binds the tile through RechargeItemBinding
 * and fills in the coin count and the price, both divided by 100f from hundredths. The highlighted
 * look comes from each item's isSelect flag. This adapter reads that flag but never changes it, so
 * whoever owns the list must set it and refresh the view.
 */
package com.netease.vopen.feature.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.netease.vopen.R;
import com.netease.vopen.databinding.RechargeItemBinding;
import com.netease.vopen.feature.payment.bean.WalletBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeCoinAdapter extends BaseAdapter {
    public interface OnRechargeItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Starts empty, so a null list passed to the constructor leaves getCount at 0 instead of
     * failing.
     */
    private List<WalletBean.RechargeItems> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public, and read only when a tap happens, so it can be set or replaced after the adapter is
     * attached.
     */
    public OnRechargeItemClickListener listener;

    public RechargeCoinAdapter(Context context, List<WalletBean.RechargeItems> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_recharge_coin, parent, false);
        }
        // For a recycled view, DataBindingUtil.bind returns the binding already attached to it. A
        // null result leaves the tile unfilled.
        RechargeItemBinding binding = DataBindingUtil.bind(view);
        if (binding != null) {
            // A new listener is set on every bind so that it captures this tile's current position
            // rather than the position it had before recycling.
            binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RechargeCoinAdapter.this.listener != null) {
                        RechargeCoinAdapter.this.listener.onItemClick(position);
                    }
                }
            });
            WalletBean.RechargeItems item = items.get(position);
            // Both amounts are in hundredths; for example, 1200 becomes 12.0 before formatting.
            binding.coinNumText.setText(TextUtil.formatDecimalPlain(item.displayAmount / 100.0f));
            binding.moneyText.setText("¥" + TextUtil.formatDecimalPlain(item.chargeAmount / 100.0f));
            // Both branches set all three styles, so a recycled tile never keeps the previous
            // item's highlight.
            if (item.isSelect) {
                binding.coinNumText.setTextColor(context.getResources().getColor(R.color.color_43b478));
                binding.rootLayout.setBackgroundResource(R.drawable.bg_fafafa_5_43b478);
                binding.moneyText.setTextColor(context.getResources().getColor(R.color.color_43b478));
            } else {
                binding.coinNumText.setTextColor(context.getResources().getColor(R.color.color_333333));
                binding.rootLayout.setBackgroundResource(R.drawable.bg_corner_fafafa_5);
                binding.moneyText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        return view;
    }
}
