/*
 * Footer view that only inflates the no_more_footer layout into itself and has no data or
 * behaviour of its own.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.netease.vopen.R;

public class NoMoreFooterView extends RelativeLayout {

    public NoMoreFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.no_more_footer, this);
    }
}
