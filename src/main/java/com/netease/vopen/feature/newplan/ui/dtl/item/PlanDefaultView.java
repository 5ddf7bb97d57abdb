/*
 * Row for the user's default plan. setData and setLastLearnBean feed bindPlanInfo, which shows the
 * plan's cover, a title picked only by finish status, the content count and the last-learned
 * marker. Unlike the course rows it has no progress area, more icon or update tracking, and only a
 * tap on the root layout reaches the PlanItemClickListener.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.util.text.TextUtil;

/**
 * 计划默认item
 */
public class PlanDefaultView extends PlanBaseView {
    private static final String TAG5 = PlanDefaultView.class.getSimpleName();
    /**
     * Last bound plan and finish flag, reused by setLastLearnBean to rebind and by onClick to
     * report the tap.
     */
    protected PlanInfoBean planInfo;
    protected int finishStatus;

    public RelativeLayout imageLayout;
    public SimpleDraweeView image;
    public ImageView imageShadow;
    public LinearLayout contentLayout;
    public TextView contentText;
    public TextView countText;
    public TextView statusText;
    public View dotView;
    public View lastLearnImage;

    private PlanMenuLastLearnBean lastLearnBean;
    private PlanItemClickListener itemClickListener;

    public PlanDefaultView(Context context) {
        super(context);
    }

    public PlanDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_default_plan_layout;
    }

    @Override
    protected void initViews() {
        imageLayout = (RelativeLayout) findViewById(R.id.item_plandtl_img_layout);
        image = (SimpleDraweeView) findViewById(R.id.item_plandtl_img);
        imageShadow = (ImageView) findViewById(R.id.item_plandtl_img_shadow);
        contentLayout = (LinearLayout) findViewById(R.id.item_plandtl_content_ll);
        contentText = (TextView) findViewById(R.id.item_plandtl_content_tv);
        countText = (TextView) findViewById(R.id.item_plandtl_count_tv);
        statusText = (TextView) findViewById(R.id.item_status_tv);
        dotView = findViewById(R.id.item_plandtl_item_dot);
        lastLearnImage = findViewById(R.id.item_np_dtl_lastlearn_img);
        View rootLayout = findViewById(R.id.item_plandtl_root_layout);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(this);
        }
    }

    @Override
    public void setData(PlanItem data) {
        // Null or non-plan data clears planInfo without touching the views; otherwise the item's
        // span becomes the finish status.
        if (data == null || data.data == null) {
            planInfo = null;
            return;
        }
        if (data.data instanceof PlanInfoBean) {
            bindPlanInfo((PlanInfoBean) data.data, data.span);
        } else {
            planInfo = null;
        }

    }

    /**
     * Rebinds with the stored plan. Before the first bind this only stores the bean, since
     * bindPlanInfo ignores null.
     */
    public void setLastLearnBean(PlanMenuLastLearnBean lastLearnBean) {
        this.lastLearnBean = lastLearnBean;
        bindPlanInfo(planInfo, finishStatus);
    }

    /**
     * Ignores a null plan and keeps the previous one.
     */
    public void bindPlanInfo(PlanInfoBean planInfo, int finishStatus) {
        if (planInfo == null) {
            return;
        }
        this.planInfo = planInfo;

        this.finishStatus = finishStatus;
        // The cover here always comes from the plan's image URL, with no fixed images for special
        // statuses.
        this.image.setImageURI(this.planInfo.getImageUrl());
        imageShadow.setVisibility(View.VISIBLE);

        // The title ignores the plan's own title and picks one of two fixed strings; finish status
        // 1 takes the first.
        this.contentText.setText(finishStatus == 1 ? "我完成的默认计划" : "我的默认计划");
        final int buyCount = this.planInfo.getContentCount();
        // A content count of 0 hides both the dot and the count text; any other value is formatted
        // with TextUtil.formatCount into the default count string.
        if (buyCount != 0) {
            dotView.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(getResources().getString(R.string.new_plan_default_count), TextUtil.formatCount(buyCount)));
        } else {
            dotView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }

        //更新最近学习
        if (lastLearnImage != null) {
            // The marker shows only when the last-learned bean carries this plan's id.
            if (lastLearnBean != null && lastLearnBean.getPlanId() == this.planInfo.getPlanId()) {
                lastLearnImage.setVisibility(VISIBLE);
            } else {
                lastLearnImage.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the root layout is wired in initViews, so this is the only case; a tap before any
        // bind reports a null plan.
        switch (v.getId()) {
            case R.id.item_plandtl_root_layout:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(planInfo, finishStatus);
                }
                break;
        }
    }

    /**
     * Keeps a single listener; a later call replaces it.
     */
    public void setOnPlanItemClickListener(PlanItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getFinishStatus() {
        return finishStatus;
    }
}
