/*
 * Renders one row of a study ranking: the rank number, avatar, name, a duration or streak figure,
 * and a like button with its count. setData stores the entry in a package-visible field that the
 * avatar and vote listeners read when clicked. After changing the entry's vote fields, the vote
 * listener calls updateLikeView to redraw. A rank of zero or below is treated as unranked, which
 * shows placeholder text and hides the like button.
 */
package com.netease.vopen.wminutes.widget2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.wminutes.beans.StudyRankInfo;

public class StudyRankItemView extends FrameLayout {

    /**
     * Package-visible so the avatar listener can take its Context from it.
     */
    SimpleDraweeView iconView;

    private View likeButton;
    private ImageView likeIcon;
    private TextView likeCountView;

    private TextView rankView;
    private ImageView headdressView;
    private TextView nameView;
    private TextView rankSmallView;
    private TextView contentView;

    /**
     * Null until setData runs, which the vote listener checks before acting.
     */
    StudyRankInfo info;

    public StudyRankItemView(Context context) {
        this(context, null);
    }

    public StudyRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_wminutes_study_rank, this);
        rankView = (TextView) findViewById(R.id.rank_tv);
        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        headdressView = (ImageView) findViewById(R.id.headdress_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        rankSmallView = (TextView) findViewById(R.id.rank_small_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        likeButton = findViewById(R.id.like_btn);
        likeIcon = (ImageView) findViewById(R.id.like_iv);
        likeCountView = (TextView) findViewById(R.id.like_count_tv);

        // The small rank label starts hidden, and only showTopRank makes it visible.
        rankSmallView.setVisibility(GONE);

        // One vote listener serves the view's whole lifetime. It reads info on each click, so it
        // follows every rebind.
        likeButton.setOnClickListener(new VoteClickListener(this, context));
    }


    public void setData(final StudyRankInfo info) {
        this.info = info;
        rankView.setText(String.valueOf(info.rank));
        // The small label gets the no-rank string for rank zero or below, and the formatted rank
        // otherwise.
        if (info.rank <= 0) {
            rankSmallView.setText(rankSmallView.getResources().getString(R.string.w_minutes_no_rank));
        } else
            rankSmallView.setText(rankSmallView.getResources().getString(R.string.rank, info.rank));
        nameView.setText(info.name);
        FrescoUtil.loadThumbnail(iconView, info.photo, 100, 100);
        // A new avatar listener is attached on each bind so it holds the current entry.
        iconView.setOnClickListener(new RankAvatarClickListener(this, info));
        // Rank 1 gets the headdress and orange and gold colours. Other ranks hide it and reset to
        // grey, which matters when a recycled view was last bound to rank 1.
        if (info.rank == 1) {
            headdressView.setVisibility(VISIBLE);
            nameView.setTextColor(getResources().getColor(R.color.color_orange));
            rankSmallView.setTextColor(getResources().getColor(R.color.color_orange));
            contentView.setTextColor(getResources().getColor(R.color.color_gold));

        } else {
            headdressView.setVisibility(GONE);
            nameView.setTextColor(getResources().getColor(R.color.gray));
            rankSmallView.setTextColor(getResources().getColor(R.color.gray));
            contentView.setTextColor(getResources().getColor(R.color.gray));
        }
        // Must follow the assignment to info, since updateLikeView reads that field.
        updateLikeView();
        // Rank type 2 shows continuous days, while every other type shows total duration.
        if (info.rankType == 2) {
            if (info.rank <= 0)
                contentView.setText("- -");
            else
                contentView.setText(getResources().getString(R.string.w_minutes_study_rank_continuous, info.continuousDays));
        } else {
            if (info.rank <= 0)
                contentView.setText("- -");
            else {

                // Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds, shown as 1小时02分钟05秒. A
                // value of 125 skips the zero hours, and 3600 shows 1小时00分钟. Minutes always
                // appear, while zero hours and zero seconds are omitted.
                int hour = info.totalDuration / 3600;
                int minute = info.totalDuration % 3600 / 60;
                int second = info.totalDuration % 60;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if (hour != 0) {
                    spannableStringBuilder.append(bigText(String.valueOf(hour))).append(smallText("小时"));
                }
                spannableStringBuilder.append(bigText(String.format("%02d", minute))).append(smallText("分钟"));
                if (second != 0) {
                    spannableStringBuilder.append(bigText(String.format("%02d", second))).append(smallText("秒"));
                }

                contentView.setText(spannableStringBuilder);

            }
        }
        if (info.rank <= 0) {
            // INVISIBLE keeps the button's space so the row layout does not shift.
            likeButton.setVisibility(INVISIBLE);
        } else {
            likeButton.setVisibility(VISIBLE);
        }

    }

    /**
     * Package-visible so the vote listener can redraw after a local vote. A voteOrNot of 1 selects
     * the highlighted icon.
     */
    final void updateLikeView() {
        likeCountView.setText(StringUtils.formatNumber(info.voteCount));
        likeIcon.setImageResource(info.voteOrNot == 1 ? R.drawable.ding_h : R.drawable.ding);
    }

    /**
     * setData never changes these visibilities, so this switch persists across later binds of the
     * same view. The small label shows whatever rank text setData wrote.
     */
    public void showTopRank() {
        rankSmallView.setVisibility(VISIBLE);
        rankView.setVisibility(INVISIBLE);
        rankView.setText("1");
    }

    private Spannable bigText(String originText) {
        Spannable spannable = new SpannableString(originText);
        // The true flag makes the size 15 dp, applied across the whole string.
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, originText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    private Spannable smallText(String originText) {
        Spannable spannable = new SpannableString(originText);
        // 10 dp, half again smaller than bigText's 15, so unit words sit below the numbers in
        // size.
        spannable.setSpan(new AbsoluteSizeSpan(10, true), 0, originText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
