/*
 * Builds the header above a video's content list: a title, a two-line description that can be
 * expanded, a count label that reports clicks to a plan listener, and a subscription card that
 * stays hidden until data arrives. initViews inflates the layout and wires all listeners, so it
 * must be called before setContent or setSubscribeData. Taps on the root view are forwarded to the
 * expand checkbox, whose checked state switches the description between the full text and the
 * truncated form made by setDescription.
 */
package com.netease.vopen.feature.video.minites.videoinfo.view;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageUtils;

/**
 * 视频介绍头部
 */
public class InfoHeaderView {

    public interface OnPlanClickListener {
        void onPlanClick(View view);
    }

    private OnPlanClickListener planClickListener;

    /**
     * 当前内容
     */
    private PlanContentBean planContent;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 标题布局
     */
    public TextView titleView;

    /**
     * 描述布局
     */
    public TextView descView;

    /**
     * 收缩布局
     */
    public CheckBox expandCheckBox;

    /**
     * 条目数
     */
    public TextView countView;

    /**
     * 订阅相关布局
     */
    public ViewGroup subscribeLayout;

    /**
     * 订阅相关View
     */
    public SubscribeView subscribeView;

    private int position;

    /**
     * Inflated without a parent; callers get the view through getRootView and attach it
     * themselves.
     */
    public void initViews(Activity activity) {
        rootView = activity.getLayoutInflater().inflate(R.layout.mnts_video_frag_list_header, null);
        titleView = rootView.findViewById(R.id.minites_info_title_tv);
        descView = rootView.findViewById(R.id.minites_info_desc_tv);

        expandCheckBox = rootView.findViewById(R.id.minites_info_desc_expand);
        expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking expands the text and hides the checkbox, and the root's click becomes a
                // no-op, so it stays expanded until setDescription unchecks it for a new long
                // description.
                if (isChecked) {
                    // The full description replaces the truncated text ending in "..."; 100 lines
                    // serves as the expanded limit.
                    descView.setMaxLines(100);
                    if (planContent != null && !TextUtils.isEmpty(planContent.description)) {
                        descView.setText(planContent.description);
                    }

                    buttonView.setVisibility(View.GONE);
                    rootView.requestLayout();
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // Unchecking restores the two-line limit and again lets a tap anywhere on the
                    // header toggle the checkbox.
                    descView.setMaxLines(2);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandCheckBox.performClick();
                        }
                    });
                    rootView.requestLayout();
                }
            }
        });

        // Initial state: tapping anywhere in the header has the same effect as tapping the
        // checkbox.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCheckBox.performClick();
            }
        });

        countView = rootView.findViewById(R.id.minites_info_plan_count_tv);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (planClickListener != null) {
                    planClickListener.onPlanClick(view);
                }
            }
        });

        subscribeLayout = rootView.findViewById(R.id.subscibe_layout);
        // Stays hidden until setSubscribeData receives a non-null bean.
        subscribeLayout.setVisibility(View.GONE);

        subscribeView = new SubscribeView();
        subscribeView.bindView(subscribeLayout);
        subscribeView.setOnSubscribeClickListener(new SubscribeView.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(RelatedSubscribeBean bean) {
                if (subscribeClickListener != null) {
                    subscribeClickListener.onSubscribeClick(bean);
                }
            }
        });
    }

    /**
     * The position is stored and shown as the count through the pay_course_count string. A null
     * plan clears planContent, so a later expansion has no text to put in, while the previous
     * title and description stay on screen.
     */
    public void setContent(PlanContentBean plan, int position) {
        planContent = plan;
        this.position = position;
        if (plan == null) {
            return;
        }

        titleView.setText(plan.title);
        setDescription(plan.description);
        String text = rootView.getResources().getString(R.string.pay_course_count, this.position);
        countView.setText(text);
    }

    public void setSubscribeData(RelatedSubscribeBean bean) {
        // A null bean hides the card; SubscribeView.bind ignores null, so the card keeps its
        // previous contents while hidden.
        if (bean == null) {
            subscribeLayout.setVisibility(View.GONE);
        } else {
            subscribeLayout.setVisibility(View.VISIBLE);
        }
        if (subscribeView != null) {
            subscribeView.bind(bean);
        }
    }

    private void setDescription(final String description) {
        // An empty or null description hides both the text and the expand checkbox.
        if (TextUtils.isEmpty(description)) {
            descView.setVisibility(View.GONE);
            expandCheckBox.setVisibility(View.GONE);
            return;
        }
        descView.setVisibility(View.VISIBLE);
        expandCheckBox.setVisibility(View.VISIBLE);

        Paint paint = new Paint();
        paint.setTextSize(rootView.getResources().getDimensionPixelSize(R.dimen.text_middle));
        // Approximate width of two lines: screen width less 32dp, doubled. For example, with
        // cachedWidth 1080 and 32dp as 96px, lineWidth is (1080 - 96) * 2 = 1968.
        int lineWidth = (DeviceUtil.cachedWidth - DeviceUtil.dpToPx(rootView.getContext(), 32)) * 2; //两行的宽度
        // The text is cut to fit two lines less 30dp, leaving room for the appended "..." and the
        // checkbox; with 30dp as 90px the budget in the example is 1878px.
        String content = ImageUtils.truncateTextToWidth(lineWidth - DeviceUtil.dpToPx(VopenApplicationLike.context(), 30), description, paint);
        descView.setText(content);
        int measureWidth = ImageUtils.measureTextWidth(paint, description);
        // The width of the whole, untruncated description decides: if it fits the budget, the full
        // text is shown and no expand control appears.
        if (measureWidth <= lineWidth - DeviceUtil.dpToPx(VopenApplicationLike.context(), 30)) {
            expandCheckBox.setVisibility(View.GONE);
        } else {
            descView.setText(content + "...");
            // Unchecking collapses a header that was expanded for an earlier description, which
            // fires the listener and restores the two-line state.
            expandCheckBox.setChecked(false);
            expandCheckBox.setVisibility(View.VISIBLE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setPlanClickListener(OnPlanClickListener planClickListener) {
        this.planClickListener = planClickListener;
    }

    private SubscribeView.OnSubscribeClickListener subscribeClickListener;

    public void setSubscribeClickListener(SubscribeView.OnSubscribeClickListener listener) {
        subscribeClickListener = listener;
    }

}
