/*
 * RelativeLayout that creates a HollowingOutRectView in its constructors and stores a
 * Home800MaskListener set through setListener.
 */
package com.netease.vopen.feature.newplan.entrance.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Home800Mask extends RelativeLayout {

    private HollowingOutRectView rectView;

    private Home800MaskListener listener;

    /**
     * There is no single-argument constructor, so the mask is built with an AttributeSet, as
     * happens when it is inflated from XML.
     */
    public Home800Mask(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public Home800Mask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        rectView = new HollowingOutRectView(getContext());
    }

    public void setListener(Home800MaskListener listener) {
        this.listener = listener;
    }

    public interface Home800MaskListener {

    }
}
