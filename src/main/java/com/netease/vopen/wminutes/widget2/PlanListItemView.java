/*
 * Shows one study plan as a list row. The layout is inflated once at construction, and bind then
 * fills the image, title, join status, slogan, participant count and expected time from a plan
 * bean. Each bind attaches a fresh status-button listener holding that bean and position. That
 * listener reads this view's listener field only when clicked, so a go-to-learn listener set after
 * binding still receives the click.
 */
package com.netease.vopen.wminutes.widget2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.wminutes.beans.PlanBean;

public class PlanListItemView extends FrameLayout {

    private SimpleDraweeView image;
    private TextView titleView;
    private TextView statusView;
    private TextView sloganView;
    private TextView numView;
    private TextView timeView;

    /**
     * Package-visible so the status button listener can read it. A null value means status taps
     * are ignored.
     */
    OnGoToLearnClickListener listener;

    public PlanListItemView(Context context) {
        this(context, null);
    }

    public PlanListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are looked up before bind can run.
     */
    public PlanListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wminutes_plan_list_item, this);
        image = (SimpleDraweeView) findViewById(R.id.wm_planlist_img);
        titleView = (TextView) findViewById(R.id.wm_planlist_title_textview);
        statusView = (TextView) findViewById(R.id.wm_planlist_tolearn_textview);
        sloganView = (TextView) findViewById(R.id.wm_planlist_recommend_textview);
        numView = (TextView) findViewById(R.id.wm_planlist_num_textview);
        timeView = (TextView) findViewById(R.id.wm_planlist_time_textview);
    }

    /**
     * A null bean leaves every child view showing whatever the previous bind set.
     */
    public void bind(PlanBean bean, int position) {
        if (bean != null) {
            // The thumbnail is requested at the width and height taken from dimension resources.
            FrescoUtil.loadThumbnail(image, bean.getListImageUrl(),
                    getResources().getDimensionPixelSize(R.dimen.study_plan_list_image_width),
                    getResources().getDimensionPixelSize(R.dimen.study_plan_list_image_height));
            titleView.setText(bean.getTitle());
            // status
            if (bean != null && bean.isJoined()) {
                statusView.setText(R.string.w_minutes_joined);
                statusView.setTextColor(Color.GRAY);
                statusView.setBackgroundResource(R.drawable.bg_subscribe_already);
            } else {
                statusView.setText(R.string.w_minutes_tolearn);
                statusView.setTextColor(Color.WHITE);
                statusView.setBackgroundResource(R.drawable.wminutes_d5b45c_shape);
            }
            statusView.setOnClickListener(new PlanButtonClickListener(this, bean, position));
            // slogan
            sloganView.setText(bean.getSloganTitle());
            // participant count
            numView.setText(getResources().getString(R.string.w_minutes_partner, StringUtils.formatCount(bean.getParticipantCount())));
            // duration in minutes
            timeView.setText(getResources().getString(R.string.w_minutes_expect_m, bean.getDuration() / 60));
        }
    }

    public void setOnGoToLearnClickListener(OnGoToLearnClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoToLearnClickListener {
        void onClick(PlanBean bean, int position);
    }
}
