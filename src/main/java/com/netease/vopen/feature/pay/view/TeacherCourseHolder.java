/*
 * Fills one row of a course list headed by its author and supplies the fields an event-tracking
 * base class reads. bind joins author name and description for the first line, puts the course
 * title below, then renders the price, the interest count and at most one tag by the same rules as
 * HotCourseHolder but with no rank display. Prices are integers in hundredths and are divided by
 * 100 before formatting. getType reads the course without a null check, so it needs bind to have
 * run first.
 */
package com.netease.vopen.feature.pay.view;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.util.PayCountFormatter;
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

public class TeacherCourseHolder extends BaseEvViewHolder {

    public SimpleDraweeView coverImage;

    public TextView authorText;

    public TextView descText;

    public TextView priceText;

    public TextView strikePriceText;

    public TextView payCountText;

    public TextView couponTagText;

    private int position;

    private CourseInfoBean courseInfo;

    private int smallTextSize = 0;

    private int largeTextSize = 0;

    /**
     * Text sizes are resolved to pixels once here, since bind sets them with COMPLEX_UNIT_PX on
     * every call.
     */
    public TeacherCourseHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.pay_item_img);
        couponTagText = itemView.findViewById(R.id.pay_course_icon_img);

        authorText = itemView.findViewById(R.id.pay_item_title_tv);
        descText = itemView.findViewById(R.id.pay_item_desc_tv);

        priceText = itemView.findViewById(R.id.pay_course_item_price_tv);
        strikePriceText = itemView.findViewById(R.id.pay_course_item_strike_price_tv);
        payCountText = itemView.findViewById(R.id.pay_course_item_paycount_tv);

        smallTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.text_13);
        largeTextSize = itemView.getResources().getDimensionPixelSize(R.dimen.text_15);
    }

    public void bind(CourseInfoBean courseInfo, int position) {
        this.courseInfo = courseInfo;
        this.position = position;


        ImageLoader.loadImage(coverImage, this.courseInfo.getImageHorizontalUrl());
        // Name and description are joined with one space; StringBuffer appends a null value as the
        // text "null".
        StringBuffer authorNameDesc = new StringBuffer().append(this.courseInfo.getAuthorName())
                .append(" ").append(this.courseInfo.getAuthorDescription());
        authorText.setText(authorNameDesc.toString());
        descText.setText(this.courseInfo.getTitle());

        int currentPrice = this.courseInfo.getFinalPrice();
        int originPrice = this.courseInfo.getOriginPrice();
        String currentPriceStr = formatPrice(currentPrice);
        String originPriceStr = formatPrice(originPrice);

        // Reset each bind, because a recycled holder may still show the previous course's struck
        // price.
        strikePriceText.setVisibility(View.GONE);
        // A value of 1 shows the pay_bought string in the smaller size instead of a price.
        if (this.courseInfo.getBuyOrNot() == 1) {
            priceText.setText(itemView.getResources().getString(R.string.pay_bought));
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            priceText.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
        } else {
            StringBuffer stringBuffer = new StringBuffer("¥").append(currentPriceStr);
            priceText.setText(stringBuffer.toString());
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            priceText.setTextColor(itemView.getResources().getColor(R.color.pay_d5b45c));
            // Example: final 4900 and original 9900 show both prices, the original struck through.
            if (currentPrice < originPrice) {
                stringBuffer = new StringBuffer("¥").append(originPriceStr);
                strikePriceText.setText(stringBuffer.toString());
                strikePriceText.setVisibility(View.VISIBLE);
                strikePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }

        int payCount = this.courseInfo.getInterestCount();
        String payCountStr = PayCountFormatter.formatPayCount(itemView.getContext(), payCount);
        payCountText.setText(payCountStr);
        payCountText.setVisibility(View.VISIBLE);

        // Hides the interest count when a struck price is shown and the two formatted prices
        // together pass 15 characters.
        if (this.courseInfo.getBuyOrNot() != 1 && currentPrice < originPrice) {
            if (isPriceTextTooLong(currentPriceStr, originPriceStr)) {
                payCountText.setVisibility(View.GONE);
            }
        }

        // tags
        if (this.courseInfo.isTrainingCamp()) {
            // The training-camp tag wins outright; the half-price override below only runs in the
            // other branch.
            couponTagText.setVisibility(View.VISIBLE);
            couponTagText.setText(R.string.trainning_camp_pay_back);
        } else {
            final int itemType = this.courseInfo.getContentType();
            if (itemType == 200) {
                couponTagText.setVisibility(View.VISIBLE);
                couponTagText.setText(R.string.combination_tag_text);
            } else {
                // Shown first so that only the default case hides it for coupon types outside 1 to
                // 4.
                couponTagText.setVisibility(View.VISIBLE);
                final int couponType = this.courseInfo.getCouponType();
                switch (couponType) {
                    case 1:// time, favorable
                        couponTagText.setText(R.string.coupon_time_favorable);
                        break;
                    case 2: // time, discount
                        couponTagText.setText(R.string.coupon_time_discount);
                        break;
                    case 3: // count, favorable
                        couponTagText.setText(R.string.coupon_count_favorable);
                        break;
                    case 4: // count, discount
                        couponTagText.setText(R.string.coupon_count_discount);
                        break;
                    default:
                        couponTagText.setVisibility(View.GONE);
                        break;
                }
            }
            // Integer halving decides the override: original 1000 gives 500, so final 500 gets
            // coupon_ms and 501 keeps the earlier tag; an original of 0 or less never does.
            if (originPrice > 0 && currentPrice <= originPrice / 2) {
                couponTagText.setText(R.string.coupon_ms); // 秒杀
                couponTagText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 4900 becomes 49.0f before TextUtil.formatDecimalPlain turns it into text.
     */
    private static String formatPrice(int price) {
        float priceF = price / 100f;
        return TextUtil.formatDecimalPlain(priceF);
    }

    /**
     * Empty strings count as short; otherwise the combined length must exceed 15, so 8 + 8
     * characters is too long.
     */
    private static boolean isPriceTextTooLong(String currentPrice, String originPrice) {
        if (TextUtils.isEmpty(currentPrice)) {
            return false;
        }
        if (TextUtils.isEmpty(originPrice)) {
            return false;
        }
        return (currentPrice.length() + originPrice.length()) > 15;
    }

    @Override
    public String getId() {
        if (courseInfo == null) {
            return "";
        }
        return String.valueOf(courseInfo.getId());
    }

    @Override
    public String getOffset() {
        return String.valueOf(this.position);
    }

    /**
     * Throws a NullPointerException if called before bind, since courseInfo is not checked.
     */
    @Override
    public String getType() {
        return String.valueOf(courseInfo.getType());
    }

    @Override
    public String getPayType() {
        return BaseEvViewHolder.TYPE_PAYED;
    }

    @Override
    public String getLayoutType() {
        return BaseEvViewHolder.LAYOUT_S;
    }

    /**
     * Fixed event key shared by every row of this holder.
     */
    @Override
    public String getEvKey() {
        return "PayTeacherListActivity";
    }
}
