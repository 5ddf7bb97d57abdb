package com.netease.vopen.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

/**
 * The home screen's tab host: adds each tab's fragment to the container once, then hides the tab
 * left and shows the one chosen (the tab fragments follow onHiddenChanged), and also tells its
 * listener which tab was left for which.
 */
public class CustomFragmentTabHost extends FragmentTabHost {

    public interface OnTabChangedListener {
        void onTabChanged(String preTabId, String newTabId);
    }

    private OnTabChangedListener mTabChangedListener;
    private String mLastTabId;
    // the tabs' fragments are kept here; super holds none, so it never detaches or attaches one
    private final HashMap<String, Tab> mTabs = new HashMap<>();
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Tab mShownTab;
    private boolean mAttached;

    private static final class Tab {
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        Tab(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    public CustomFragmentTabHost(Context context) {
        super(context);
    }

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mTabChangedListener = listener;
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mTabs.put(tabSpec.getTag(), new Tab(clss, args));
        addTab(tabSpec.setContent(tag -> new View(getContext())));
    }

    @Override
    public void onTabChanged(String tabId) {
        String preTabId = mLastTabId;
        mLastTabId = tabId;
        if (mAttached) {
            showTab(tabId);
        }
        super.onTabChanged(tabId);
        if (mTabChangedListener != null) {
            mTabChangedListener.onTabChanged(preTabId, tabId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if (showTab(getCurrentTabTag())) {
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    /** Hides the tab shown and shows the given one, adding its fragment the first time; false when it already shows. */
    private boolean showTab(String tabId) {
        Tab tab = mTabs.get(tabId);
        if (tab == null || tab == mShownTab) {
            return false;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mShownTab != null) {
            ft.hide(mShownTab.fragment);
        }
        if (tab.fragment == null) {
            tab.fragment = mFragmentManager.findFragmentByTag(tabId);
        }
        if (tab.fragment == null) {
            tab.fragment = mFragmentManager.getFragmentFactory().instantiate(getContext().getClassLoader(), tab.clss.getName());
            tab.fragment.setArguments(tab.args);
            ft.add(mContainerId, tab.fragment, tabId);
        } else {
            ft.show(tab.fragment);
        }
        ft.commit();
        mShownTab = tab;
        return true;
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        mLastTabId = null;
    }
}
