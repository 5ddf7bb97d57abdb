/*
 * Binds a list of coursework exchange offers through BaseRecyclerAdapter, showing each offer's
 * image, title, episode count, struck-through original price and cash-plus-coin price. A tap opens
 * the course detail screen and reports an exposure event. The click listener is set once per
 * holder and reads the item saved by the latest bind. Tracking column and page fields come from
 * the GalaxyBean given to the constructor.
 */
package com.netease.vopen.feature.signtask.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.databinding.XuebiExchangeBaseBinding;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class XuebiExchangeAdapter extends BaseRecyclerAdapter<XuebiExchangeBean> {

    /**
     * May be null. Each use checks it before copying its fields.
     */
    private final GalaxyBean galaxyBean;

    public XuebiExchangeAdapter(Context context, List<XuebiExchangeBean> mValues, GalaxyBean bean) {
        super(context, mValues);
        galaxyBean = bean;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_xuebi_exchange;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View root) {
        return new XuebiExchangeViewHolder(root);
    }

    public class XuebiExchangeViewHolder extends BaseViewHolder<XuebiExchangeBean> {

        private XuebiExchangeBaseBinding binding;
        private XuebiExchangeBean item;

        public XuebiExchangeViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Set once here, not in bind. The listener reads the item field, so a tap always uses
            // the item from the latest bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XuebiExchangeAdapter.this.context != null && item != null) {
                        // A separate bean carries the column, _pt and _pm to the detail screen, so
                        // the adapter's own bean is not changed.
                        GalaxyBean galaxyBean = GalaxyBean.obtain();
                        if (XuebiExchangeAdapter.this.galaxyBean != null) {
                            galaxyBean.setColumn(XuebiExchangeAdapter.this.galaxyBean.getColumn());
                            galaxyBean._pt = XuebiExchangeAdapter.this.galaxyBean._pt;
                            galaxyBean._pm = XuebiExchangeAdapter.this.galaxyBean._pm;
                        }
                        CourseDtlActivity.gotoCourseDtlActivity(XuebiExchangeAdapter.this.context, item.getId(), galaxyBean.getColumn(), galaxyBean);
                        reportExposure(item, getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public void bind(int position, XuebiExchangeBean item) {
            // Stored before the null checks, so a null item makes later taps do nothing.
            this.item = item;

            if (XuebiExchangeAdapter.this.context == null || binding == null || item == null) {
                return;
            }

            ImageLoader.loadImage(binding.itemXuebiExchangeIv, item.getImageHorizontalUrl());

            binding.itemXuebiExchangeTitleTv.setText(item.getTitle());
            binding.itemXuebiExchangeCountTv.setText(item.getContentCount() + "集");
            // Prices are divided by 100.0 before formatting. A stored 1990 becomes 19.9.
            binding.itemXuebiExchangePriceTv.setText("原价" + TextUtil.formatDecimalPlain(item.getPrice() / 100.0));
            binding.itemXuebiExchangePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Combines the cash part and the coin part. A payPrice of 990 and 100 coins gives 9.9
            // and 100 around the "+".
            binding.itemXuebiExchangePayPriceTv.setText("¥" + TextUtil.formatDecimalPlain(item.getPayPrice() / 100.0) + "+" + item.getPayXuebi() + "学币");
        }

        private void reportExposure(XuebiExchangeBean bean, int position) {
            RCCBean rccBean = new RCCBean();
            rccBean.id = bean.getId() + "";
            rccBean.offset = position + "";
            // Uses the bean's own refresh time as the rid, not a time kept by the adapter.
            rccBean.rid = String.valueOf(bean.getEVRefreshTime());
            rccBean.tag = "曝光点击事件";
            rccBean._pt = "学币兑换页";
            if (XuebiExchangeAdapter.this.galaxyBean != null) {
                rccBean.column = XuebiExchangeAdapter.this.galaxyBean.column;
                // The adapter's _pt is sent as _rec_pt, and _pt is fixed to this page's name.
                rccBean._rec_pt = XuebiExchangeAdapter.this.galaxyBean._pt;
                rccBean._pm = XuebiExchangeAdapter.this.galaxyBean._pm;
            }
            rccBean.type = String.valueOf(bean.clientCommonType);
            GalaxyReporter.reportRcc(rccBean);
        }
    }
}
