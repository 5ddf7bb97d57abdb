/*
 * Shows the subscription entry of the header: a subscriber count that is visible only on the
 * user's own page, with taps anywhere on the view reported through onMySubscribedClick. In edit
 * mode init returns before inflating, so the text fields stay null and only the empty layout is
 * previewed.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.m.PCHeaderBean;

/**
 * 我的订阅
 */
public class PCMySubscribeView extends RelativeLayout implements View.OnClickListener {

    public TextView subCount;
    public TextView tvWhoSub;

    public OnActionListener actionListener;

    public PCMySubscribeView(Context context) {
        super(context);
        init(context);
    }

    public PCMySubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCMySubscribeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode())
            return;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pc_my_subscribe_layout, this);
        subCount = (TextView) rootView.findViewById(R.id.subscribe_count);
        tvWhoSub = (TextView) rootView.findViewById(R.id.who_sub_text);
        // Inflating with an attached root returns that root, so this listener covers the whole
        // view rather than one child.
        rootView.setOnClickListener(this);
    }

    /**
     * The count is shown only when isMine is true and is removed from layout with GONE otherwise.
     */
    public void updateUI(boolean isMine) {
        if (isMine) {
            subCount.setVisibility(View.VISIBLE);
        } else {
            subCount.setVisibility(View.GONE);
        }
    }

    public void bindData(PCHeaderBean header) {
        // header must be non-null; a count of 12 is turned into the text 12 by String.valueOf.
        subCount.setText(String.valueOf(header.subscribeCount));
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onMySubscribedClick();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    public interface OnActionListener {
        void onMySubscribedClick();
    }
}
