/*
 * Renders a ranked list of CourseInfoBean entries. Each row shows a 1-based rank, a cover image,
 * the title, a price or a bought label, an optional coupon tag, an optional struck-through
 * original price and an interest count. onBindViewHolder tags the row view with its position and
 * calls LeaderBoardViewHolder.bind, and the click listener created in onCreateViewHolder reports
 * that tag to OnLeaderBoardClickListener. formatPrice turns the integer prices into text, and
 * isLongTitle decides whether the two prices leave room for the interest count.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.util.PayCountFormatter;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CourseInfoBean> courses;
    Context context;

    public class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverView;
        public TextView titleView;
        public TextView priceView;
        public TextView interestView;
        public TextView rankView;
        public TextView tagView;
        public TextView strikePriceView;

        public LeaderBoardViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.pay_leaderboard_iv);
            titleView = itemView.findViewById(R.id.pay_leaderboard_title_tv);
            priceView = itemView.findViewById(R.id.pay_leaderboard_price_tv);
            interestView = itemView.findViewById(R.id.pay_leaderboard_interestcount_tv);
            rankView = itemView.findViewById(R.id.pay_leaderboard_rank_tv);
            tagView = itemView.findViewById(R.id.pay_leaderboard_item_tag);
            strikePriceView = itemView.findViewById(R.id.pay_leaderboard_strike_price_tv);
        }

        /**
         * Every view whose state depends on the item is set or reset here, because holders are
         * recycled. A null item returns early and leaves the previous row's content in place.
         */
        public void bind(LeaderBoardViewHolder holder, int position, CourseInfoBean item) {
            if (item == null)
                return;
            // The rank is the adapter position plus one, so position 0 shows 1.
            rankView.setText(String.valueOf(position + 1));

            ImageLoader.load(coverView, item.getImageHorizontalUrl());
            titleView.setText(item.getTitle());

            // Hidden first, and shown again further down only when the course is unbought and its
            // final price is below the original price.
            strikePriceView.setVisibility(View.GONE);
            int finalPrice = item.getFinalPrice();
            int originPrice = item.getOriginPrice();
            String finalPriceStr = formatPrice(finalPrice);
            String originPriceStr = formatPrice(originPrice);

            // A bought course (getBuyOrNot() == 1) gets no coupon tag. Otherwise coupon types 1
            // and 3 use the purple background and types 2 and 4 the red one, each with its own
            // label, and any other type hides the tag.
            if (item.getBuyOrNot() == 1) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                switch (item.getCouponType()) {
                    case 1:
                        tagView.setText(R.string.coupon_time_favorable);
                        tagView.setBackgroundResource(R.drawable.bg_purple_half_corners);
                        break;

                    case 2:
                        tagView.setText(R.string.coupon_time_discount);
                        tagView.setBackgroundResource(R.drawable.bg_red_half_corners);
                        break;

                    case 3:
                        tagView.setText(R.string.coupon_count_favorable);
                        tagView.setBackgroundResource(R.drawable.bg_purple_half_corners);
                        break;

                    case 4:
                        tagView.setText(R.string.coupon_count_discount);
                        tagView.setBackgroundResource(R.drawable.bg_red_half_corners);
                        break;

                    default:
                        tagView.setVisibility(View.GONE);
                }
            }

            // A bought course shows the bought label at 13sp in pay_9b9b9b. Otherwise the final
            // price is prefixed with a yuan sign and shown at 15sp in pay_d5b45c.
            if (item.getBuyOrNot() == 1) {
                priceView.setText(itemView.getResources().getString(R.string.pay_bought));
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                priceView.setTextColor(itemView.getResources().getColor(R.color.pay_9b9b9b));
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("¥").append(finalPriceStr);
                priceView.setText(sb.toString());
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                priceView.setTextColor(itemView.getResources().getColor(R.color.pay_d5b45c));

                // The original price is struck through only when it is higher than the final
                // price. The paint flags are replaced as a whole, keeping anti-aliasing along with
                // the strike.
                if (finalPrice < originPrice) {
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append("¥").append(originPriceStr);
                    strikePriceView.setText(sb2.toString());
                    strikePriceView.setVisibility(View.VISIBLE);
                    strikePriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            interestView.setText(PayCountFormatter.formatPayCount(itemView.getContext(), item.getInterestCount()));
            interestView.setVisibility(View.VISIBLE);

            // The interest count is shown by default. It is hidden only for an unbought,
            // discounted course whose two price strings together are longer than 15 characters.
            if (item.getBuyOrNot() != 1 && finalPrice < originPrice && isLongTitle(finalPriceStr, originPriceStr)) {
                interestView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before binding so that the click listener from onCreateViewHolder
        // reads this row's position.
        holder.itemView.setTag(position);
        ((LeaderBoardViewHolder) holder).bind((LeaderBoardViewHolder) holder, position, courses.get(position));
    }

    public LeaderBoardAdapter(Context context, ArrayList<CourseInfoBean> items) {
        this.courses = items;
        this.context = context;
    }

    @Override
    public LeaderBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pay_leader_board_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new LeaderBoardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Adds the two strings' lengths and compares the sum with 15. "12999.99" and "19999.99" give
     * 16 and return true, while "199.9" and "299.9" give 10 and return false. An empty string on
     * either side returns false.
     */
    private static boolean isLongTitle(String finalPrice, String originPrice) {
        int count = 15;

        if (TextUtils.isEmpty(finalPrice) || TextUtils.isEmpty(originPrice))
            return false;

        return finalPrice.length() + originPrice.length() > count;
    }

    /**
     * Divides the integer price by 100 as a float, so 1990 becomes 19.9, before
     * TextUtil.formatDecimalPlain turns it into text.
     */
    private static String formatPrice(int price) {
        return TextUtil.formatDecimalPlain(price / 100f);
    }

    public interface OnLeaderBoardClickListener {
        void onItemClick(View v, int position);
    }

    private LeaderBoardAdapter.OnLeaderBoardClickListener onItemClickListener;

    public void setOnItemClickListener(LeaderBoardAdapter.OnLeaderBoardClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

}
