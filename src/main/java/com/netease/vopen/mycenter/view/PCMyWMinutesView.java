/*
 * Inflates the pc_my_wminutes_layout entry and reports a tap anywhere on it through
 * onMyWMinutesClick when a listener is set. It offers the same updateUI and bindData calls as the
 * other header entries, but both have empty bodies and leave the inflated layout as it is.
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

public class PCMyWMinutesView extends RelativeLayout implements View.OnClickListener {

    public TextView titleTv;

    public OnActionListener actionListener;

    public PCMyWMinutesView(Context context) {
        super(context);
        init(context);
    }

    public PCMyWMinutesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCMyWMinutesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Skipped in layout preview, so titleTv stays null there; the attached inflate returns this
     * view, making the whole entry clickable.
     */
    private void init(Context context) {
        if (isInEditMode())
            return;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pc_my_wminutes_layout, this);
        titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        rootView.setOnClickListener(this);
    }

    public void updateUI(boolean isMine) {
    }

    public void bindData(PCHeaderBean header) {
    }

    @Override
    public void onClick(View v) {
        // A tap with no listener set does nothing.
        if (actionListener != null) {
            actionListener.onMyWMinutesClick();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    public interface OnActionListener {
        void onMyWMinutesClick();
    }
}
