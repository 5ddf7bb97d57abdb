/*
 * Shows coursework exchange offers in the sign-in page header, with the same fields as the
 * exchange list: image, title, episode count, struck-through original price and cash-plus-coin
 * price. setItems replaces the list, stamps lastUpdateTime and refreshes all rows. A tap opens the
 * course detail screen with tracking fields copied from the constructor's GalaxyBean. It then
 * reports an exposure event whose column and page fields are fixed, with lastUpdateTime as its
 * rid.
 */
package com.netease.vopen.feature.signtask.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.databinding.SigninHeaderBinding;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class XuebiHeaderAdapter extends RecyclerView.Adapter {

    private List<XuebiExchangeBean> items;
    private Context context;
    private final GalaxyBean galaxyBean;
    /**
     * Set by each setItems call and sent as the exposure rid, grouping taps by data load.
     */
    private long lastUpdateTime;

    public XuebiHeaderAdapter(Context context, GalaxyBean galaxyBean) {
        this.context = context;
        this.galaxyBean = galaxyBean;
    }

    /**
     * A null list is accepted, and getItemCount then reports zero rows.
     */
    public void setItems(List<XuebiExchangeBean> items) {
        this.items = items;
        lastUpdateTime = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((XuebiHeaderViewHolder) holder, position);
    }

    public XuebiHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return new XuebiHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin_header_xuebi, parent, false));
    }

    public void bindHeaderViewHolder(XuebiHeaderViewHolder holder, int position) {
        // items is non-null here, because getItemCount returns 0 when it is null and so no bind
        // happens.
        XuebiExchangeBean item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class XuebiHeaderViewHolder extends RecyclerView.ViewHolder {

        private SigninHeaderBinding binding;
        private XuebiExchangeBean item;

        public XuebiHeaderViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);

            // Set once per holder. A tap reads the item saved by the latest bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && item != null) {
                        // A separate bean carries the copied column, page and module fields, so
                        // the adapter's bean stays unchanged.
                        GalaxyBean galaxyBean = GalaxyBean.obtain();
                        if (XuebiHeaderAdapter.this.galaxyBean != null) {
                            galaxyBean.setColumn(XuebiHeaderAdapter.this.galaxyBean.getColumn());
                            galaxyBean.setPt(XuebiHeaderAdapter.this.galaxyBean._pt);
                            galaxyBean._pm = XuebiHeaderAdapter.this.galaxyBean._pm;
                        }
                        CourseDtlActivity.gotoCourseDtlActivity(context, item.getId(), galaxyBean.getColumn(), galaxyBean);
                        reportExposure(item, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(XuebiExchangeBean item) {
            // Stored before the null checks, so a null item also disables taps on this holder.
            this.item = item;

            if (context == null || binding == null || item == null) {
                return;
            }

            ImageLoader.loadImage(binding.icon, item.getImageHorizontalUrl());
            binding.titleText.setText(item.getTitle());
            binding.countText.setText(item.getContentCount() + "集");
            // Amounts are divided by 100.0 before formatting. A stored 1990 becomes 19.9.
            binding.priceText.setText("原价" + TextUtil.formatDecimalPlain(item.getPrice() / 100.0));
            binding.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Joins the cash and coin parts. A payPrice of 990 and 100 coins gives 9.9 and 100
            // around the "+".
            binding.payPriceText.setText("¥" + TextUtil.formatDecimalPlain(item.getPayPrice() / 100.0) + "+" + item.getPayXuebi() + "学币");
        }

        /**
         * Unlike the click path, the column, _pt and _pm here are fixed values, not copied from
         * the adapter's GalaxyBean.
         */
        private void reportExposure(XuebiExchangeBean bean, int position) {
            RCCBean rccBean = new RCCBean();
            rccBean.id = bean.getId() + "";
            rccBean.column = "签到";
            rccBean.offset = position + "";
            rccBean.rid = lastUpdateTime + "";
            rccBean.tag = "曝光点击事件";
            rccBean._pt = "签到页";
            rccBean._pm = "学币兑换";
            rccBean.type = String.valueOf(bean.clientCommonType);
            GalaxyReporter.reportRcc(rccBean);
        }
    }
}
