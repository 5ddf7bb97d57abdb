package com.netease.vopen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The home screen's tab host: a FragmentTabHost that swaps each tab's fragment into the
 * container, and also tells its listener which tab was left for which.
 */
public class CustomFragmentTabHost extends FragmentTabHost {

    public interface OnTabChangedListener {
        void onTabChanged(String preTabId, String newTabId);
    }

    private OnTabChangedListener mTabChangedListener;
    private String mLastTabId;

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
    public void onTabChanged(String tabId) {
        String preTabId = mLastTabId;
        mLastTabId = tabId;
        super.onTabChanged(tabId);
        if (mTabChangedListener != null) {
            mTabChangedListener.onTabChanged(preTabId, tabId);
        }
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        mLastTabId = null;
    }
}
