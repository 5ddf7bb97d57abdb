/*
 * Abstract holder for the twelve views of the school page, from the app bar and title texts to the
 * recommendation list, tab indicator, pager, two side bars and loading view. A subclass passes
 * them in one fixed order and the constructor stores each into a public final field. Nothing here
 * finds views or binds data.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * activity_school binding: the school page with its tabs and letter side bars.
 */
public abstract class ActivitySchoolBinding extends ViewDataBinding {
    /**
     * Every field is set once in the constructor and never changed after.
     */
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final android.widget.RelativeLayout topBarLayout;
    public final android.widget.ImageView backBtn;
    public final android.widget.TextView titleTv;
    public final android.widget.TextView subTitleTv;
    public final android.widget.TextView recTitleTv;
    public final androidx.recyclerview.widget.RecyclerView recRecyclerView;
    /**
     * Tab indicator from the MagicIndicator library; it sits beside viewPager but nothing here
     * links the two.
     */
    public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;
    public final androidx.viewpager.widget.ViewPager viewPager;
    /**
     * The two side bars share one type, so only their places in the argument list tell domestic
     * from overseas; swapping them would compile and mix them up.
     */
    public final com.netease.vopen.feature.filter.view.VopenSideBarView domesticSideBar;
    public final com.netease.vopen.feature.filter.view.VopenSideBarView overseasSideBar;
    public final com.netease.vopen.view.LoadingView loadingView;

    /**
     * A subclass must pass exactly these twelve views in this order; nearby TextViews such as
     * titleTv, subTitleTv and recTitleTv share a type, so a wrong order would not be caught.
     */
    protected ActivitySchoolBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.appbar.AppBarLayout appBarLayout
            , android.widget.RelativeLayout topBarLayout
            , android.widget.ImageView backBtn
            , android.widget.TextView titleTv
            , android.widget.TextView subTitleTv
            , android.widget.TextView recTitleTv
            , androidx.recyclerview.widget.RecyclerView recRecyclerView
            , net.lucode.hackware.magicindicator.MagicIndicator magicIndicator
            , androidx.viewpager.widget.ViewPager viewPager
            , com.netease.vopen.feature.filter.view.VopenSideBarView domesticSideBar
            , com.netease.vopen.feature.filter.view.VopenSideBarView overseasSideBar
            , com.netease.vopen.view.LoadingView loadingView) {
        // Stores each argument unchanged, with no null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.topBarLayout = topBarLayout;
        this.backBtn = backBtn;
        this.titleTv = titleTv;
        this.subTitleTv = subTitleTv;
        this.recTitleTv = recTitleTv;
        this.recRecyclerView = recRecyclerView;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
        this.domesticSideBar = domesticSideBar;
        this.overseasSideBar = overseasSideBar;
        this.loadingView = loadingView;
    }
}
