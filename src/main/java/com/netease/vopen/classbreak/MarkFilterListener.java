package com.netease.vopen.classbreak;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.util.PopupUtils;

/**
 * Mark option: sets content type 3 on every created page and shows its text on the filter tab.
 */
class MarkFilterListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;
    final TextView targetView;
    final PopupUtils.PopupItem option;

    MarkFilterListener(HmClassBreakFragment hmClassBreakFragment, TextView textView, PopupUtils.PopupItem popupItem) {
        fragment = hmClassBreakFragment;
        targetView = textView;
        option = popupItem;
    }

    @Override
    public void onClick(View view) {
        fragment.filterFragments(3);
        targetView.setText(option.text);
    }
}
