/*
 * Shows the send-message and follow buttons of another user's home page and reports their taps to
 * an OnActionListener. setStatus stores a subscription code and swaps the follow icon and label to
 * match, and a follow tap sends that stored code back through onHomePageChangeWatchStatusClick.
 * Before the first setStatus call the code is 5 while the icon and label are those of the inflated
 * layout, since init applies no status.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 订阅、私信功能功能
 */
public class PCHomePageActionView extends LinearLayout implements View.OnClickListener {

    // 5-未订阅；3-已互相订阅；1-订阅他；2-被订阅
    private int status = 5;

    public View sendMsgLayout;
    public View watchLayout;
    public ImageView ivWatchStatus;
    public TextView tvWatchStatus;

    public OnActionListener actionListener;

    public PCHomePageActionView(Context context) {
        super(context);
        init(context);
    }

    public PCHomePageActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCHomePageActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls init directly; this view is registered as the click listener of both
     * buttons, so onClick tells them apart by id.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pc_hp_action_layout, this);
        sendMsgLayout = rootView.findViewById(R.id.pc_hp_send_msg);
        watchLayout = rootView.findViewById(R.id.add_watch);
        ivWatchStatus = (ImageView) rootView.findViewById(R.id.pc_watch_status);
        tvWatchStatus = (TextView) rootView.findViewById(R.id.tv_watch_status);

        sendMsgLayout.setOnClickListener(this);
        watchLayout.setOnClickListener(this);
    }

    /**
     * Codes 1 and 3 show the cancel-follow label with different icons, while 5 and 2 share the
     * no-subscribe icon with the follow label; any other code is still stored but leaves icon and
     * text unchanged.
     */
    public void setStatus(int status) {
        this.status = status;

        switch (status) {
            case 1:
                ivWatchStatus.setBackgroundResource(R.drawable.ic_pc_hp_my_sub);
                tvWatchStatus.setText(getResources().getString(R.string.pc_hp_action_cancel_watch));
                break;
            case 3:
                ivWatchStatus.setBackgroundResource(R.drawable.ic_pc_hp_sub_each_other);
                tvWatchStatus.setText(getResources().getString(R.string.pc_hp_action_cancel_watch));
                break;
            case 5:
            case 2:
                ivWatchStatus.setBackgroundResource(R.drawable.ic_pc_hp_no_sub);
                tvWatchStatus.setText(getResources().getString(R.string.pc_hp_action_add_watch));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored in both branches.
        switch (v.getId()) {
            case R.id.pc_hp_send_msg:
                if (actionListener != null) {
                    actionListener.onHomePageSendMsgClick();
                }
                break;
            case R.id.add_watch:
                if (actionListener != null) {
                    // Sends the stored code, so the listener receives 3 after setStatus(3), or 5
                    // if setStatus was never called.
                    actionListener.onHomePageChangeWatchStatusClick(status);
                }
                break;

        }
    }

    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    public interface OnActionListener {
        void onHomePageSendMsgClick();

        void onHomePageChangeWatchStatusClick(int status);

    }
}
