/*
 * Shows coupons in a ListView-style BaseAdapter, one row per CouponBean. getView builds a new
 * item_coupon_layout row on each call, tags it with a CouponItemHolder and binds the bean through
 * bindView. Three setters feed bindView. status picks the background, the dates, the use-area
 * texts and the new-badge image. showUse toggles the use area, and selectedCouponId marks the
 * matching coupon. The instruction text starts collapsed to one line, and an arrow, shown only
 * when the text runs past one line, expands or collapses it.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.text2.TextStyleUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so caller changes show up after the adapter is told to
     * refresh.
     */
    private List<CouponBean> coupons;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /**
     * Defaults to 1, which gives the normal background, a visible use button and the first
     * new-badge image. bindView reads it on every bind, so set it before the list draws.
     */
    private int status = 1;
    private String selectedCouponId;
    private Context context;
    /**
     * Off by default, so the use area stays hidden until setShowUse(true).
     */
    private boolean showUse = false;

    public CouponListAdapter(Context context, List<CouponBean> coupons) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0; otherwise the list size is returned.
        return (coupons == null || coupons.size() == 0) ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used. Each call builds a new row, so the holder read back from its
        // tag is always the one just created.
        View view = inflateItemView(parent);
        CouponItemHolder holder = (CouponItemHolder) view.getTag();
        Object item = getItem(position);
        holder.item = item;
        // Only CouponBean items are bound, while holder.item keeps the raw item either way.
        if (item instanceof CouponBean) {
            bindView(holder, (CouponBean) item);
        }
        return view;
    }

    private View inflateItemView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_coupon_layout, parent, false);
        CouponItemHolder holder = new CouponItemHolder();
        holder.upLayout = (LinearLayout) view.findViewById(R.id.coupon_up_layout);
        holder.discountWayText = (TextView) view.findViewById(R.id.coupon_discount_way);
        holder.couponNumText = (TextView) view.findViewById(R.id.coupon_num_tv);
        holder.sourceText = (TextView) view.findViewById(R.id.coupon_source_tv);
        holder.effectiveTimeText = (TextView) view.findViewById(R.id.coupon_effective_time);
        holder.useLayout = (LinearLayout) view.findViewById(R.id.coupon_use_layout);
        holder.useBtn = (TextView) view.findViewById(R.id.coupon_use_btn);
        holder.useDescText = (TextView) view.findViewById(R.id.coupon_use_desc_tv);
        holder.newImg = (ImageView) view.findViewById(R.id.coupon_new_img);
        holder.selectImg = (ImageView) view.findViewById(R.id.coupon_select_img);
        holder.downLayout = (LinearLayout) view.findViewById(R.id.coupon_down_layout);
        holder.descText = (TextView) view.findViewById(R.id.coupon_desc_tv);
        holder.arrowImg = (ImageView) view.findViewById(R.id.coupon_desc_arrow_iv);
        view.setTag(holder);

        return view;
    }

    private class CouponItemHolder {

        Object item;
        LinearLayout upLayout;
        TextView discountWayText;
        TextView couponNumText;
        TextView sourceText;
        TextView effectiveTimeText;
        LinearLayout useLayout;
        TextView useBtn;
        TextView useDescText;
        ImageView newImg;
        ImageView selectImg;
        LinearLayout downLayout;
        TextView descText;
        ImageView arrowImg;
        /**
         * Per-row expand state of the instruction text, flipped by the arrow's click listener.
         */
        boolean expanded = false;
    }

    private void bindView(final CouponItemHolder holder, CouponBean coupon) {

        // Status 1 or 6 gets the normal background and every other value the disable variant.
        // Padding is zeroed afterwards because setting a background drawable can replace the
        // view's padding.
        if (status == 6 || status == 1) {
            holder.upLayout.setBackgroundResource(R.drawable.pic_coupon_up);
        } else {
            holder.upLayout.setBackgroundResource(R.drawable.pic_coupon_up_disable);
        }
        holder.upLayout.setPadding(0, 0, 0, 0);
        // Amounts are in hundredths and divided by 100; for example, discountsAmount 1550 shows as
        // 15.5. Threshold coupons read "满" + sillsAmount/100 + "可用", with the amount at 24dp.
        // Discount coupons scale discount by 10, so 0.85 shows 8.5折. Other discountsWay values
        // leave both texts as inflated.
        switch (coupon.discountsWay) {
            case 1:
                holder.discountWayText.setText("直减券");
                float amountf = coupon.discountsAmount/100.0f;
                int amount_size = DeviceUtil.dpToPx(context, 25);
                String amount_orginal = context.getString(R.string.price_tag, TextUtil.formatDecimalPlain(amountf));
                String[] amount_target = {TextUtil.formatDecimalPlain(amountf)};
                holder.couponNumText.setText(TextStyleUtils.getStyledText(context, -1, amount_size, amount_orginal, amount_target));
                break;
            case 3:
                StringBuffer sillsAmount = new StringBuffer("满");
                sillsAmount.append(TextUtil.formatDecimalPlain(coupon.sillsAmount/100.0f));
                sillsAmount.append("可用");
                holder.discountWayText.setText(sillsAmount.toString());
                float sills_amountf = coupon.discountsAmount/100.0f;
                int sills_amount_size = DeviceUtil.dpToPx(context, 24);
                String sills_amount_original = context.getString(R.string.price_tag, TextUtil.formatDecimalPlain(sills_amountf));
                String[] sills_amount_target = {TextUtil.formatDecimalPlain(coupon.discountsAmount/100.0f)};
                holder.couponNumText.setText(TextStyleUtils.getStyledText(context, -1, sills_amount_size, sills_amount_original, sills_amount_target));
                break;
            case 2:
                holder.discountWayText.setText("打折券");
                String num_orginal = TextUtil.formatDecimalPlain(coupon.discount * 10.0f);
                int num_size = DeviceUtil.dpToPx(context, 25);
                String num_zhe = num_orginal +"折";
                String[] num_target = {num_orginal};
                holder.couponNumText.setText(TextStyleUtils.getStyledText(context, -1, num_size, num_zhe, num_target));
                break;
        }

        holder.sourceText.setText(coupon.title);

        StringBuilder sb = new StringBuilder();
        // Status 2 shows consumeTime to the second, and 3 shows only endTime. Any other status
        // shows startTime and endTime joined by "-".
        switch (status) {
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
        holder.effectiveTimeText.setText(sb.toString());

        if (showUse) {
            holder.useLayout.setVisibility(View.VISIBLE);
            // Statuses 1, 4, 5 and 6 show the use button. 2 and 3 replace it with the coupon_used
            // or coupon_expired text, and any other status leaves both views as inflated.
            switch (status) {
                case 1:
                case 4:
                case 5:
                case 6:
                    holder.useBtn.setVisibility(View.VISIBLE);
                    holder.useDescText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.useBtn.setVisibility(View.GONE);
                    holder.useDescText.setVisibility(View.VISIBLE);
                    holder.useDescText.setText(R.string.coupon_used);
                    break;
                case 3:
                    holder.useBtn.setVisibility(View.GONE);
                    holder.useDescText.setVisibility(View.VISIBLE);
                    holder.useDescText.setText(R.string.coupon_expired);
                    break;
                default:
                    break;
            }
        } else {
            holder.useLayout.setVisibility(View.GONE);
        }

        // Hidden first and shown only when isNew is 1. Its image then follows the same 1-or-6
        // status split as the background.
        holder.newImg.setVisibility(View.GONE);
        if (coupon.isNew == 1) {
            holder.newImg.setVisibility(View.VISIBLE);
            if (status == 1 ||
                    status == 6) {
                holder.newImg.setImageResource(R.drawable.coupon_new_executed);
            } else {
                holder.newImg.setImageResource(R.drawable.coupon_new_un_executed);
            }
        }
        holder.selectImg.setVisibility(View.GONE);
        // equals is called on the bean's id, so a null selectedCouponId marks nothing. Only the
        // coupon whose id matches shows the select image.
        if (coupon.couponId.equals(selectedCouponId)) {
            holder.selectImg.setVisibility(View.VISIBLE);
            holder.selectImg.setImageResource(R.drawable.coupon_new_select);
        }


        holder.downLayout.setPadding(0, 0, 0, 0);
        holder.descText.setText(coupon.instruction);
        holder.descText.setMaxLines(1);
        holder.arrowImg.setImageResource(R.drawable.icon_coupon_arrow_down);
        holder.expanded = false;

        // The limit is lifted so layout measures the whole instruction. The runnable posted to the
        // text view runs after layout and reads the real line count. It shows the arrow only for
        // more than one line, then collapses the text to one line.
        holder.descText.setMaxLines(100);
        holder.descText.post(new Runnable() {
            @Override
            public void run() {
                if (holder.descText.getLineCount() == 1) {
                    holder.arrowImg.setVisibility(View.GONE);
                } else {
                    holder.arrowImg.setVisibility(View.VISIBLE);
                }
                holder.descText.setMaxLines(1);
            }
        });
        // Each tap flips holder.expanded, switching between one line and up to 100 lines and
        // swapping the arrow icon to match.
        holder.arrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expanded) {
                    holder.expanded = false;
                    holder.arrowImg.setImageResource(R.drawable.icon_coupon_arrow_down);
                    holder.descText.setMaxLines(1);
                } else {
                    holder.expanded = true;
                    holder.arrowImg.setImageResource(R.drawable.icon_coupon_arrow_up);
                    holder.descText.setMaxLines(100);
                }
            }
        });
    }

    /**
     * Read only inside bindView, so rows already on screen change only after the list is rebound;
     * the same holds for the two setters below.
     */
    public void setShowUse(boolean showUse) {
        this.showUse = showUse;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
    }
}
