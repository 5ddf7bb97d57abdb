/*
 * Holds final references to the views of an index tab screen: an action bar RelativeLayout with a
 * back image, a title and an add-note title text, a MagicIndicator tab strip and a ViewPager. A
 * subclass passes the views it has located into one constructor, and callers then read them as
 * public fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class IndexTabBaseBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout actionBarLayout;
    public final android.widget.TextView addNoteTitleText;
    public final android.widget.ImageView backImage;
    public final net.lucode.hackware.magicindicator.MagicIndicator indexTabView;
    public final android.widget.TextView titleText;
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * The parameter order differs from the field order, so a subclass must pass the views in this
     * parameter sequence.
     */
    protected IndexTabBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout actionBarLayout
        , android.widget.TextView addNoteTitleText
        , android.widget.ImageView backImage
        , net.lucode.hackware.magicindicator.MagicIndicator indexTabView
        , android.widget.TextView titleText
        , androidx.viewpager.widget.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarLayout = actionBarLayout;
        this.addNoteTitleText = addNoteTitleText;
        this.backImage = backImage;
        this.indexTabView = indexTabView;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

}
