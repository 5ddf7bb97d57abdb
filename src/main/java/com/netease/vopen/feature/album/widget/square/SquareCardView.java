/*
 * Makes a CardView measure as a square by handing one measure spec to both sides: the width spec
 * in portrait, the height spec in landscape. The orientation is taken from the resources'
 * Configuration, which is fetched once in the constructor and then checked on every measure pass.
 */
package com.netease.vopen.feature.album.widget.square;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    private Configuration configuration;

    public SquareCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configuration = getResources().getConfiguration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, in portrait a width spec of EXACTLY 320px with a height spec of AT_MOST
        // 600px gives a 320x320 card. Any orientation value other than portrait or landscape
        // throws AssertionError in the middle of layout.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                super.onMeasure(widthMeasureSpec,widthMeasureSpec);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                super.onMeasure(heightMeasureSpec,heightMeasureSpec);
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }
}
