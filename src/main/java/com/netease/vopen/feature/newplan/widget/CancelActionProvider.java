/*
 * Supplies a menu action view built from a cancel layout, whose text label can be retitled and
 * recolored after creation. The click listener is applied only when the view is created, so
 * setOnClickListener must run before onCreateActionView for clicks to reach it.
 */
package com.netease.vopen.feature.newplan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.netease.vopen.R;

/**
 * descp:取消选项卡
 */

public class CancelActionProvider extends ActionProvider {

    private TextView mTvCancel;
    private View mRootView;
    private View.OnClickListener mClickListener;

    public CancelActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Inflated with no parent, and a new root view replaces the previous one each time the
        // menu asks for it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_formulate_cancel, null);
        mTvCancel = mRootView.findViewById(R.id.menu_cancel_tv);
        mRootView.setOnClickListener(mClickListener);
        return mRootView;
    }

    @Override
    public boolean hasSubMenu() {
        return super.hasSubMenu();
    }

    public void setOnClickListener(View.OnClickListener listener){
        mClickListener = listener;
    }

    /**
     * Needs onCreateActionView to have run first, since mTvCancel is only assigned there.
     */
    public void setTvTitle(String text){
        mTvCancel.setText(text);
    }

    public void setRootClickable(boolean isClickable){
    }

    public void setTvColor(int color){
        if(mTvCancel != null){
            // color is a resource id, resolved through the context's resources rather than used as
            // a raw color value.
            mTvCancel.setTextColor(getContext().getResources().getColor(color));
        }
    }

}
