/*
 * Title bar widget that inflates its own layout and configures it from XML attributes: background
 * colour, title text and position, a logo drawn left of the title, a custom back icon and whether
 * the back button shows. Clicking the back button finishes the hosting activity. Afterwards,
 * setters and getters let a screen change the title, add a text action button or reach the divider
 * and back view.
 */
package com.netease.mint.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.utils.UIUtil;

public class ActivityTitleBar extends FrameLayout implements View.OnClickListener {

    private final View rootView;
    private TextView titleView;
    private TextView altTitleView;
    private final TextView actionView;
    private final View actionIconView;
    private final ImageView actionIconImage;
    private final ImageView titleArrowDownView;
    private final View divider;
    private View backView;

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is inflated with this bar as root, so its children become children of the bar
        // and are then looked up through rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.Layout.mint_activity_title_bar, this);
        titleView = (TextView) rootView.findViewById(R.Id.activity_title);
        actionView = (TextView) rootView.findViewById(R.Id.activity_action);
        actionIconView = rootView.findViewById(R.Id.activity_action_icon);
        actionIconImage = (ImageView) rootView.findViewById(R.Id.activity_action_icon_img);
        titleArrowDownView = (ImageView) rootView.findViewById(R.Id.activity_title_arrow_down);
        divider = rootView.findViewById(R.Id.divider);

        // The styled array must be recycled once it has been read, which happens inside the null
        // check below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.Styleable.ActivityTitleBar, defStyle, 0);
        ImageView ivBack = (ImageView) rootView.findViewById(R.Id.iv_back);

        int backgroundColor = 0;
        Drawable logo = null, backDrawable = null;
        String title = null;
        boolean back = false;
        int titlePosition = 0;
        if (a != null) {
            logo = a.getDrawable(R.Styleable.ActivityTitleBar_activity_logo);
            backDrawable = a.getDrawable(R.Styleable.ActivityTitleBar_icon_back);
            // This is a colour resource id, not a colour, and defaults to colorPrimary; getColor
            // resolves it further down.
            backgroundColor = a.getResourceId(R.Styleable.ActivityTitleBar_activity_bg_bar, R.ColorResId.colorPrimary);
            title = a.getString(R.Styleable.ActivityTitleBar_activity_title);
            back = a.getBoolean(R.Styleable.ActivityTitleBar_activity_back, false);

            // A value of 1 selects the alternate title view; any other value keeps the default
            // one.
            titlePosition = a.getInteger(R.Styleable.ActivityTitleBar_activity_title_gravity, 0);
            a.recycle();
        }

        if (rootView != null && backgroundColor != 0) {
            rootView.setBackgroundColor(getResources().getColor(backgroundColor));
        }

        if(backDrawable != null) {
            ivBack.setImageDrawable(backDrawable);
        }

        // titleView is reassigned here, so later setTitle and getTitleView calls act on the
        // alternate view while the default one stays hidden.
        if(titlePosition==1){
            titleView.setVisibility(GONE);
            titleView = (TextView) rootView.findViewById(R.Id.activity_title_2);
            titleView.setVisibility(VISIBLE);
        }else{
            // Otherwise the alternate view is kept in altTitleView and left as the layout declares
            // it.
            altTitleView = (TextView) rootView.findViewById(R.Id.activity_title_2);
        }

        if (logo != null) {
            // The title's left padding becomes the bar's own left padding plus 5 dp converted to
            // pixels, replacing the title's previous padding.
            titleView.setPadding(getPaddingLeft() + UIUtil.dip2px(getContext(), 5), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        // A null logo clears any left drawable that the layout had set.
        titleView.setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null);
        titleView.setText(title);

        final View view = rootView.findViewById(R.Id.activity_back);
        // When the back attribute is false or missing, the back view keeps its layout visibility
        // and gets no click listener.
        if (back) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }
        backView = rootView.findViewById(R.Id.activity_back);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.Id.activity_back) {
            finishActivity();
        }
    }

    /**
     * Casts the context, so the bar must be inflated with an Activity context or this call throws
     * ClassCastException.
     */
    public void finishActivity() {
        ((Activity) getContext()).finish();
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Returns this so calls can be chained, e.g. setTitle(...).setActionButton(...).
     */
    public ActivityTitleBar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Makes the action text visible and attaches the listener; calling again replaces both.
     */
    public ActivityTitleBar setActionButton(String text, View.OnClickListener clickListener) {
        actionView.setText(text);
        actionView.setOnClickListener(clickListener);
        actionView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getActionView() {
        return actionView;
    }

    public View getDivider() {
        return divider;
    }

    public View getBackView() {
        return backView;
    }
}
