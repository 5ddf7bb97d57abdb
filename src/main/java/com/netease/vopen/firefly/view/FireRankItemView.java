/*
 * Shows one row of a firefly ranking list by inflating a row layout into this LinearLayout and
 * filling it from a FireRankInfo. Every constructor chains to the three-argument one, which
 * inflates the layout and caches the child views, so setData can be called any time after
 * construction. setData formats the rank and count strings, shows a medal only for ranks 1 to 3
 * and loads the avatar thumbnail.
 */
package com.netease.vopen.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.FireRankInfo;
import com.netease.vopen.image.FrescoUtil;

/**
 * Description: 萤火虫排行榜item
 */
public class FireRankItemView extends LinearLayout {
    private TextView rankText;
    private SimpleDraweeView avatarView;
    private ImageView medalView;
    private TextView nameText;
    private TextView countText;

    public FireRankItemView(Context context) {
        this(context, null);
    }

    public FireRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, so initView runs once for each instance.
     */
    public FireRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this view, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_firefly_rank, this);
        rankText = (TextView) findViewById(R.id.rank_tv);
        avatarView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        medalView = (ImageView) findViewById(R.id.medal_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        countText = (TextView) findViewById(R.id.count_tv);
        setBackgroundColor(0xffffffff);
    }

    /**
     * info must be non-null, since its fields are read with no check.
     */
    public void setData(FireRankInfo info) {
        rankText.setText(getResources().getString(R.string.firefly_plan_rank_rank, info.rankNum));
        // Zero marks "no medal": any rank other than 1, 2 or 3, such as 4, keeps it.
        int medalRes = 0;
        if (info.rankNum == 1) {
            medalRes = R.drawable.icon_firefly_rank_medal_1;
        } else if (info.rankNum == 2) {
            medalRes = R.drawable.icon_firefly_rank_medal_2;
        } else if (info.rankNum == 3) {
            medalRes = R.drawable.icon_firefly_rank_medal_3;
        }
        if (medalRes == 0) {
            // INVISIBLE rather than GONE keeps the medal's space, so the rest of the row does not
            // shift.
            medalView.setVisibility(View.INVISIBLE);
        } else {
            medalView.setVisibility(View.VISIBLE);
            medalView.setImageResource(medalRes);
        }
        FrescoUtil.loadThumbnail(avatarView, info.userAvatar, 100, 100);
        nameText.setText(info.userName);
        countText.setText(getResources().getString(R.string.firefly_plan_rank_fire_count, info.fireflyAmount));
    }

}
