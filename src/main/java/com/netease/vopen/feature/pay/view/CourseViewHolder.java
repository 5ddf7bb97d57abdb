/*
 * RecyclerView holder for a course card in a two-column grid. The constructor reads dimensions
 * once and sizes the cover from the cached screen width. Each bind entry picks left or right
 * padding by column parity, using rank for recommend and special items and position for bindTo. It
 * then fills the card through the shared bindCourse. bindCourse sets the cover, title, content
 * count with a type icon, price or bought label, struck-through original price, interest count,
 * and a tag chosen by training camp, combination, coupon type and half-price rules.
 */
package com.netease.vopen.feature.pay.view;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayRecContentBean;
import com.netease.vopen.feature.pay.beans.PaySpecialCourseBean;
import com.netease.vopen.util.PayCountFormatter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

public class CourseViewHolder extends RecyclerView.ViewHolder {

    private int padding = 0;
    private int smallTextSize = 0;
    private int priceTextSize = 0;
    private int margin = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;

    SimpleDraweeView cover;
    TextView title;
    TextView price;
    TextView strikePrice;
    TextView interestCount;
    TextView countText;
    TextView tagText;

    public CourseViewHolder(View itemView) {
        super(itemView);
        padding = itemView.getResources().getDimensionPixelSize(R.dimen.pay_course_padding);
        smallTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.text_13);
        priceTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.text_15);
        margin = itemView.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Each cover gets half the width left after two outer margins and two inner paddings. For
        // example, cachedWidth 1080, margin 30 and padding 10 give (1080 - 80) / 2 = 500 wide, and
        // 300 high at the 0.6 ratio. The size is fixed when the holder is built, so a later change
        // to cachedWidth does not affect existing holders.
        imageWidth = (DeviceUtil.cachedWidth - margin - margin - padding - padding) / 2;
        imageHeight = (int) (imageWidth * 0.6f);

        cover = (SimpleDraweeView) itemView.findViewById(R.id.pay_course_item_iv);
        title = (TextView) itemView.findViewById(R.id.pay_course_item_title_tv);
        price = (TextView) itemView.findViewById(R.id.pay_course_item_price_tv);
        strikePrice = (TextView) itemView.findViewById(R.id.pay_course_item_strike_price_tv);
        interestCount = (TextView) itemView.findViewById(R.id.pay_course_item_interestcount_tv);
        countText = (TextView) itemView.findViewById(R.id.pay_course_item_count_tv);
        tagText = (TextView) itemView.findViewById(R.id.pay_course_item_tag);
    }

    public void bindRecommend(int position, PayRecContentBean data) {
        if (data == null) {
            return;
        }
        // An even rank is the left column, with the outer margin on the left and the inner padding
        // on the right; an odd rank mirrors this.
        if (data.getRank() % 2 == 0) {
            itemView.setPadding(margin, 0, padding, 0);
        } else {
            itemView.setPadding(padding, 0, margin, 0);
        }
        bindCourse(position, data);
    }

    public void bindSpecial(int position, PaySpecialCourseBean data) {
        if (data == null) {
            return;
        }
        if (data.getRank() % 2 == 0) {
            itemView.setPadding(margin, 0, padding, 0);
        } else {
            itemView.setPadding(padding, 0, margin, 0);
        }
        bindCourse(position, data);
    }

    public void bindTo(CourseViewHolder holder, int position, CourseInfoBean item) {
        if (item == null) {
            return;
        }
        // Here the column comes from the adapter position rather than from a rank.
        if (position % 2 == 0) {
            holder.itemView.setPadding(margin, 0, padding, 0);
        } else {
            holder.itemView.setPadding(padding, 0, margin, 0);
        }
        bindCourse(position, item);
    }

    private void bindCourse(int position, CourseInfoBean item) {
        if (item == null) {
            return;
        }
        ImageLoader.loadImage(cover, item.getImageHorizontalUrl(), imageWidth, imageHeight);
        title.setText(item.getTitle());

        // The original price is hidden first, so a recycled holder does not keep the previous
        // item's value; it is shown again only for a discounted course not yet bought.
        strikePrice.setVisibility(View.GONE);

        // The count text is only updated when the count is positive; with zero it keeps its
        // earlier text, while content type alone decides its visibility.
        if (item.getContentCount() > 0) {
            String videoCount = itemView.getResources().getString(R.string.pay_course_count_1, item.getContentCount()) + "";
            countText.setText(videoCount);
        }

        switch (item.getContentType()) {
            case 1:
                countText.setVisibility(View.VISIBLE);
                Drawable videoDrawable = countText.getResources().getDrawable(R.drawable.icon_hm_index_video);
                countText.setCompoundDrawablesWithIntrinsicBounds(videoDrawable, null,
                        null, null);
                break;
            case 2:
                countText.setVisibility(View.VISIBLE);
                Drawable audioDrawable = countText.getResources().getDrawable(R.drawable.icon_hm_index_audio);
                countText.setCompoundDrawablesWithIntrinsicBounds(audioDrawable, null,
                        null, null);
                break;
            default:
                countText.setVisibility(View.GONE);
        }

        // Prices are in cents and formatted divided by 100; for example, 1990 is formatted from
        // 19.9.
        int finalPrice = item.getFinalPrice();
        int orignPrice = item.getOriginPrice();
        String finalPriceStr = formatPrice(finalPrice);
        String orignPriceStr = formatPrice(orignPrice);

        // A bought course shows the bought label in small grey text instead of a price.
        if (item.getBuyOrNot() == 1) {
            price.setText(itemView.getResources().getString(R.string.pay_bought));
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            price.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
        } else {
            StringBuffer priceString = new StringBuffer().append("").append(finalPriceStr);
            price.setText(priceString + "");
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
            price.setTextColor(itemView.getResources().getColor(R.color.pay_d5b45c));

            if (finalPrice < orignPrice) {
                StringBuffer orignPriceString = new StringBuffer().append("").append(orignPriceStr);
                strikePrice.setText(orignPriceString + "");
                strikePrice.setVisibility(View.VISIBLE);
                strikePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }

        int interestNum = item.getInterestCount();
        interestCount.setText(PayCountFormatter.formatPayCount(itemView.getContext(), interestNum));

        // When both prices are shown and their strings together run over 15 characters, the
        // interest count is hidden. For example, "19999.9" and "29999.99" total exactly 15 and
        // keep it.
        if (item.getBuyOrNot() != 1 && finalPrice < orignPrice && exceedsWidth(finalPriceStr, orignPriceStr)) {
            interestCount.setVisibility(View.GONE);
        }

        if (item.isTrainingCamp()) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(R.string.trainning_camp_pay_back);
        } else {
            if (item.getContentType() == 200) {// 组合课程
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(R.string.combination_tag_text);
            } else {
                tagText.setVisibility(View.VISIBLE);
                // Coupon types 1 to 4 each pick their own tag text; any other value hides the tag.
                switch (item.getCouponType()) {
                    case 1:
                        tagText.setText(R.string.coupon_time_favorable);
                        break;
                    case 2:
                        tagText.setText(R.string.coupon_time_discount);
                        break;
                    case 3:
                        tagText.setText(R.string.coupon_count_favorable);
                        break;
                    case 4:
                        tagText.setText(R.string.coupon_count_discount);
                        break;
                    default:
                        tagText.setVisibility(View.GONE);
                }
            }
            // A final price at most half the original replaces any coupon or combination tag with
            // the coupon_ms tag. An original of 1000 qualifies at 500 but not at 501. Integer
            // division makes the limit 499 for an original of 999.
            if (orignPrice > 0 && finalPrice <= orignPrice / 2) {
                tagText.setText(R.string.coupon_ms);
                tagText.setVisibility(View.VISIBLE);
            }
        }
    }

    // price is given in cents
    private static String formatPrice(int price) {
        return TextUtil.formatDecimalPlain((float) price / 100.0f);
    }

    /**
     * True only when both strings are non-empty and their combined length is over 15.
     */
    private static boolean exceedsWidth(String price1, String price2) {
        if (!TextUtils.isEmpty(price1) && !TextUtils.isEmpty(price2)) {
            int len = price1.length() + price2.length();
            if (len > 15) {
                return true;
            }
        }
        return false;
    }
}
