package com.netease.vopen.classbreak;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.util.PopupUtils;

/**
 * Qstn option: sets content type 4, the highest value filterFragments accepts.
 */
class QstnFilterListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;
    final TextView targetView;
    final PopupUtils.PopupItem option;

    QstnFilterListener(HmClassBreakFragment hmClassBreakFragment, TextView textView, PopupUtils.PopupItem popupItem) {
        fragment = hmClassBreakFragment;
        targetView = textView;
        option = popupItem;
    }

    @Override
    public void onClick(View view) {
        fragment.filterFragments(4);
        targetView.setText(option.text);
    }
}
