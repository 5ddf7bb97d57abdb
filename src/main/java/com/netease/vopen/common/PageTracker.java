package com.netease.vopen.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that are open, in the order they were created, and the page tag (pt) of the
 * page shown now and of the one shown before it, for the statistics a page sends.
 */
public class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    private final List<String> mPages = new ArrayList<>();
    private String mCurrentPage = "";
    private String mCurrentPt = "";
    private String mPrePt = "";

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageCreated(String pageName) {
        mPages.add(pageName);
    }

    public synchronized void onPageDestroyed(String pageName) {
        mPages.remove(pageName);
    }

    /** Records the pt of a page coming to the front; the pt shown until now becomes the previous one. */
    public synchronized void setCurrentPt(String pageName, String pt) {
        mPrePt = mCurrentPt;
        mCurrentPage = pageName;
        mCurrentPt = pt;
    }

    public synchronized String getPrePt() {
        return mPrePt;
    }
}
