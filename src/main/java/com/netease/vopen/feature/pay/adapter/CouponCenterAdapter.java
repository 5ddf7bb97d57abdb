/*
 * Shows coupons in a RecyclerView through BaseRecyclerAdapter, overriding its layout-id and holder
 * hooks with item_coupon_center and CouponCenterViewHolder. Each holder reads the adapter's
 * couponStatus and listener live, at bind and click time, so callers change them and then have the
 * list rebound. Tapping a coupon's upper area flips the bean's select flag and reports the
 * position and bean to the listener. When couponStatus is 4, the tap does nothing and the select
 * icon is hidden. bind also formats the discount by discountsWay, picks the dates by couponStatus
 * and sets up a collapsible instruction line.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.text2.TextStyleUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 优惠券中心
 */
public class CouponCenterAdapter extends BaseRecyclerAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /**
     * Defaults to 1. Values 1 and 6 get the normal background and 4 disables selection. 2 and 3
     * change which dates are shown, and any other value shows the start-end range.
     */
    private int couponStatus = 1;
    private String selectedCouponId;
    private Context context;
    public CouponSelectListener listener;

    /**
     * Called after the bean's select flag has already been flipped, with the position recorded at
     * the holder's last bind.
     */
    public interface  CouponSelectListener{

        void onCouponSelected(int position, CouponBean item);
    }

    public CouponCenterAdapter(Context context, List<CouponBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new CouponCenterViewHolder(itemView);
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
    }

    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon_center;
    }

    public class CouponCenterViewHolder extends BaseRecyclerAdapter.BaseViewHolder<CouponBean> {

        /**
         * Written by bind and read by the click listener made in the constructor, so a click
         * always acts on the bean bound last.
         */
        private int position;
        private CouponBean coupon;
        private boolean expanded = false;

        LinearLayout upLayout;
        TextView discountWayText;
        TextView couponNumText;
        TextView sourceText;
        TextView effectiveTimeText;
        LinearLayout useLayout;
        TextView useBtn;
        TextView useDescText;
        LinearLayout downLayout;
        TextView descText;
        ImageView arrowImg;
        ImageView selectImg;

        public CouponCenterViewHolder(View view) {
            super(view);
            upLayout = (LinearLayout) view.findViewById(R.id.coupon_up_layout);
            discountWayText = (TextView) view.findViewById(R.id.coupon_discount_way);
            couponNumText = (TextView) view.findViewById(R.id.coupon_num_tv);
            sourceText = (TextView) view.findViewById(R.id.coupon_source_tv);
            effectiveTimeText = (TextView) view.findViewById(R.id.coupon_effective_time);
            useLayout = (LinearLayout) view.findViewById(R.id.coupon_use_layout);
            useBtn = (TextView) view.findViewById(R.id.coupon_use_btn);
            useDescText = (TextView) view.findViewById(R.id.coupon_use_desc_tv);
            downLayout = (LinearLayout) view.findViewById(R.id.coupon_down_layout);
            descText = (TextView) view.findViewById(R.id.coupon_desc_tv);
            arrowImg = (ImageView) view.findViewById(R.id.coupon_desc_arrow_iv);
            // Attached once per holder, not per bind, which is why it reads the holder's fields
            // rather than bind's parameters.
            upLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Covers a click on a holder that has not been bound yet.
                    if (coupon == null) {
                        return;
                    }
                    if(couponStatus == 4){
                        return;
                    }
                    // Only the bean's flag changes here; the select icon is redrawn only when bind
                    // next runs for this row.
                    coupon.select = !coupon.select;
                    if (listener != null) {
                        listener.onCouponSelected(position, coupon);
                    }
                }
            });
            selectImg = (ImageView) view.findViewById(R.id.coupon_select_img);
        }

        @Override
        public void bind(int position, CouponBean coupon) {
            // Both states are set because a recycled holder would otherwise keep the previous
            // bean's icon.
            if (coupon.select) {
                selectImg.setImageResource(R.drawable.icon_coupon_selected);
            } else {
                selectImg.setImageResource(R.drawable.icon_coupon_unselected);
            }

            if (couponStatus == 4) {
                selectImg.setVisibility(View.GONE);
            } else {
                selectImg.setVisibility(View.VISIBLE);
            }

            this.position = position;
            this.coupon = coupon;

            if (couponStatus == 6
                    || couponStatus == 1) {
                upLayout.setBackgroundResource(R.drawable.pic_coupon_up);
            } else {
                upLayout.setBackgroundResource(R.drawable.pic_coupon_up_disable);
            }
            // setBackgroundResource can replace the view's padding with the drawable's own
            // padding, so padding is reset to zero after the swap.
            upLayout.setPadding(0, 0, 0, 0);
            // Amounts are stored in hundredths and divided by 100 for display; for example,
            // discountsAmount 1550 becomes 15.5f before formatting. A discountsWay other than 1, 2
            // or 3 leaves both texts as this holder last had them.
            switch (coupon.discountsWay) {
                case 1:
                    discountWayText.setText("直减券");
                    float amountf = coupon.discountsAmount/100.0f;
                    int amount_size = DeviceUtil.dpToPx(context, 25);
                    String amount_orginal = context.getString(R.string.price_tag, TextUtil.formatDecimalPlain(amountf));
                    String[] amount_target = {TextUtil.formatDecimalPlain(amountf)};
                    // Passes the price_tag string, the bare amount as the target substring, and
                    // 25dp converted to pixels to TextStyleUtils.getStyledText.
                    couponNumText.setText(TextStyleUtils.getStyledText(context, -1, amount_size, amount_orginal, amount_target));
                    break;
                case 3:
                    // Threshold coupon: the label is "满" + sillsAmount/100 + "可用". For example,
                    // sillsAmount 10000 gives 100.0f, formatted between those words. The amount
                    // uses 24dp instead of 25dp.
                    StringBuffer sillsAmount = new StringBuffer("满");
                    sillsAmount.append(TextUtil.formatDecimalPlain(coupon.sillsAmount/100.0f));
                    sillsAmount.append("可用");
                    discountWayText.setText(sillsAmount.toString());
                    float sills_amountf = coupon.discountsAmount/100.0f;
                    int sills_amount_size = DeviceUtil.dpToPx(context, 24);
                    String sills_amount_original = context.getString(R.string.price_tag, TextUtil.formatDecimalPlain(sills_amountf));
                    String[] sills_amount_target = {TextUtil.formatDecimalPlain(coupon.discountsAmount/100.0f)};
                    couponNumText.setText(TextStyleUtils.getStyledText(context, -1, sills_amount_size, sills_amount_original, sills_amount_target));
                    break;
                case 2:
                    discountWayText.setText("打折券");
                    // discount is scaled by 10 for the 折 label; for example, 0.85 gives 8.5 and
                    // the text 8.5折, with the number as the target substring.
                    String num_orginal = TextUtil.formatDecimalPlain(coupon.discount * 10.0f);
                    int num_size = DeviceUtil.dpToPx(context, 25);
                    String num_zhe = num_orginal +"折";
                    String[] num_target = {num_orginal};
                    couponNumText.setText(TextStyleUtils.getStyledText(context, -1, num_size, num_zhe, num_target));
                    break;
            }

            sourceText.setText(coupon.title);

            StringBuilder sb = new StringBuilder();
            // Status 2 shows consumeTime to the second, and status 3 shows only endTime. Every
            // other status shows the start and end dates joined by "-".
            switch (couponStatus) {
            case 2:
                sb.append(dateTimeFormat.format(coupon.consumeTime));
                break;
            case 3:
                sb.append(dateFormat.format(coupon.endTime));
                break;
            default:
                sb.append(dateFormat.format(coupon.startTime));
                sb.append("-");
                sb.append(dateFormat.format(coupon.endTime));
                break;
            }
            effectiveTimeText.setText(sb.toString());

            downLayout.setPadding(0, 0, 0, 0);
            descText.setText(coupon.instruction);
            descText.setMaxLines(1);
            arrowImg.setImageResource(R.drawable.icon_coupon_arrow_down);
            // Reset to collapsed because the holder may have been expanded while showing a
            // previous bean.
            expanded = false;

            // The limit is lifted so the next layout pass measures the whole text. The posted
            // runnable runs after that pass and reads the real line count. It shows the arrow only
            // for multi-line text, then collapses to one line.
            descText.setMaxLines(100);
            descText.post(new Runnable() {
                @Override
                public void run() {
                    if (descText.getLineCount() == 1) {
                        arrowImg.setVisibility(View.GONE);
                    } else {
                        arrowImg.setVisibility(View.VISIBLE);
                    }
                    descText.setMaxLines(1);
                }
            });
            // Toggles between one line and up to 100 lines and swaps the arrow icon. The state
            // lives in the holder's expanded field, so it is per row.
            arrowImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        expanded = false;
                        arrowImg.setImageResource(R.drawable.icon_coupon_arrow_down);
                        descText.setMaxLines(1);
                    } else {
                        expanded = true;
                        arrowImg.setImageResource(R.drawable.icon_coupon_arrow_up);
                        descText.setMaxLines(100);
                    }
                }
            });
        }
    }
}
