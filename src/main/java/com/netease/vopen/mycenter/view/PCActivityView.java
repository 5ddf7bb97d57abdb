package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.util.image.ImageLoader;

/**
 * Banner with a title and an image. Its click is forwarded to OnActionListener.
 */
public class PCActivityView extends RelativeLayout implements View.OnClickListener {

    public TextView titleTv;
    public SimpleDraweeView activityIv;

    public OnActionListener actionListener;

    public interface OnActionListener{
        void onViewClick();
    }

    public PCActivityView(Context context) {
        super(context);
        init(context);
    }

    public PCActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout editor preview skips inflation, so titleTv and activityIv stay null there.
     */
    private void init(Context context){
        if (isInEditMode()){
            return;
        }
        View baseView = LayoutInflater.from(context).inflate(R.layout.pc_activity_layout, this);
        titleTv = (TextView) baseView.findViewById(R.id.title_tv);
        activityIv = (SimpleDraweeView) baseView.findViewById(R.id.activity_iv);
        // inflate with this as root returns this view, so the whole banner is clickable. A later
        // setOnClickListener on this view replaces the listener, and onViewClick then no longer
        // fires.
        baseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null){
            actionListener.onViewClick();
        }
    }

    public void setOnActionListener(OnActionListener listener){
        this.actionListener = listener;
    }

    /**
     * An empty or null title keeps the text already shown.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
    }

    /**
     * An empty or null URL keeps the current image.
     */
    public void setIcon(String iconUrl){
        if (!TextUtils.isEmpty(iconUrl)){
            ImageLoader.load(activityIv,iconUrl);
        }
    }

}
