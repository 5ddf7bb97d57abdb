/*
 * RelativeLayout that creates a HollowingOutRectView in its constructors and keeps a
 * HomePlanMaskListener set through setListener.
 */
package com.netease.vopen.feature.newplan.entrance.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 计划入口蒙层
 **/
public class HomePlanMask extends RelativeLayout {

    private HollowingOutRectView rectView;

    private HomePlanMaskListener listener;

    /**
     * There is no single-argument constructor, so the mask is built with an AttributeSet, as
     * happens when it is inflated from XML.
     */
    public HomePlanMask(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HomePlanMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        rectView = new HollowingOutRectView(getContext());
    }

    public void setListener(HomePlanMaskListener listener) {
        this.listener = listener;
    }

    public interface HomePlanMaskListener {

    }

}
