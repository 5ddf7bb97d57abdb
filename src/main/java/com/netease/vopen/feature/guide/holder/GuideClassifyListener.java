/*
 * Reports a tapped guide tag with its view, its bean and its index among its category's tags.
 */
package com.netease.vopen.feature.guide.holder;

import android.view.View;

import com.netease.vopen.feature.guide.beans.GuideClassifySonBean;

/**
 * Listeners of the guide classify list.
 */
public interface GuideClassifyListener {

    interface ItemClickListener {
        void onItemClick(View view, GuideClassifySonBean bean, int position);
    }
}
