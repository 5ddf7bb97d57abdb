package com.netease.mint.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

/**
 * The live room's base screen: on create it sets its content, binds its views, sets its window and fills them, in that order, and it
 * takes the clicks of its views. Also the sizes the live room's views are laid out by.
 */
public class ActivityUtils extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        bindViews();
        initView();
        initWindow();
        initData();
    }

    /** Once the views are bound: window flags, and the paddings and listeners of the views they concern. */
    protected void initWindow() {
    }

    protected void initContentView() {
    }

    /** After the content and its bound views: screens that set their content and views in one hook. */
    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /** A page of the activity stopped: its soft keyboard goes away. */
    public static void onActivityStop(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True when there is no activity or it is finishing: a late answer then touches no view. */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's width, measured unconstrained when it has not been laid out yet. */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    /** True when there is no activity or it has been destroyed: a posted answer then touches no view. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True when there is no activity or it is finishing or destroyed: a late answer then opens nothing. */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityFinishing(activity);
    }
}
