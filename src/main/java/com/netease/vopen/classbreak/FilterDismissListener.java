/*
 * When a filter popup closes, this resets the target label's right-side drawable to the down
 * arrow. The other three sides get 0, which means no drawable.
 */
package com.netease.vopen.classbreak;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;

class FilterDismissListener implements PopupWindow.OnDismissListener {

    final HmClassBreakFragment fragment;
    final TextView targetView;

    FilterDismissListener(HmClassBreakFragment hmClassBreakFragment, TextView textView) {
        fragment = hmClassBreakFragment;
        targetView = textView;
    }

    @Override
    public void onDismiss() {
        targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow_down, 0);
    }
}
