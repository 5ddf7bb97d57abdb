/*
 * Handles a click on one filter popup option. It asks the owning fragment to filter its child
 * lists with code 1, then puts the option's text on the target label.
 */
package com.netease.vopen.classbreak;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.util.PopupUtils;

class BlowFilterListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;
    final TextView targetView;
    final PopupUtils.PopupItem option;

    BlowFilterListener(HmClassBreakFragment hmClassBreakFragment, TextView textView, PopupUtils.PopupItem popupItem) {
        fragment = hmClassBreakFragment;
        targetView = textView;
        option = popupItem;
    }

    @Override
    public void onClick(View view) {
        fragment.filterFragments(1);
        // The option's text is read when the click happens, not when the listener is built.
        targetView.setText(option.text);
    }
}
