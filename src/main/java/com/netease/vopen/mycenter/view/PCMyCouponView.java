/*
 * Wraps the coupon entry layout as one clickable row. init inflates the layout into this view and
 * makes the whole view a click target that forwards to OnActionListener.onMyCouponClick.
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

public class PCMyCouponView extends RelativeLayout implements View.OnClickListener
{
    public TextView titleTv;

    public OnActionListener actionListener;
    public PCMyCouponView(Context context)
    {
        super(context);
        init(context);
    }

    public PCMyCouponView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PCMyCouponView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // In the layout editor nothing is inflated, so titleTv stays null there.
        if (!isInEditMode())
        {
            // Inflate the layout for this view
            View view = LayoutInflater.from(context).inflate(R.layout.pc_my_coupon_layout, this);

            titleTv = (TextView) view.findViewById(R.id.title_tv);

            // inflate with this as root returns this view itself, so the listener covers the whole
            // row rather than only the title.
            view.setOnClickListener(this);

        }
    }


    public void updateUI(boolean login)
    {

    }

    public void bindData(PCHeaderBean dataBean)
    {

    }

    public interface OnActionListener{

        void onMyCouponClick();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnActionListener is called are ignored.
        if (actionListener != null)
        {
            actionListener.onMyCouponClick();
        }
    }


    public void setOnActionListener(OnActionListener actionListener)
    {
        this.actionListener = actionListener;
    }
}
