package com.netease.vopen.feature.pay.ui.views;

import com.netease.vopen.feature.pay.beans.ClassifyBean;

import java.util.List;

/**
 * Receives the course categories loaded by ClassifyPresenter.
 */
public interface ClassifyView {

    void onClassifyLoaded(List<ClassifyBean> classifies);

    /** The categories could not be loaded; the page offers a reload. */
    void onReload();
}
