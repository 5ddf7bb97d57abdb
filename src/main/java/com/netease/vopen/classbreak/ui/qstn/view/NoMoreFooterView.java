/*
 * Footer view whose whole content is the no-more-data layout, which is inflated and attached to
 * the view itself when it is constructed.
 */
package com.netease.vopen.classbreak.ui.qstn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.netease.vopen.R;

/**
 * 无更多数据
 */
public class NoMoreFooterView extends RelativeLayout{
    public NoMoreFooterView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.cb_qstn_no_more_footer, this);
    }
}
