/*
 * Confirm button of the wheel popup: it passes the popup's root view and the wheel's current index
 * to the WheelSelectListener, then dismisses the popup. The listener is called without a null
 * check, so showWheelPopup needs a non-null selectListener.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

import com.netease.vopen.view.wheel.widget.WheelView;

final class WheelConfirmClickListener implements View.OnClickListener {
    final DialogTool.WheelSelectListener listener;
    final View view;
    final WheelView wheelView;
    final PopupWindow popupWindow;

    WheelConfirmClickListener(DialogTool.WheelSelectListener listener, View view, WheelView wheelView,
                              PopupWindow popupWindow) {
        this.listener = listener;
        this.view = view;
        this.wheelView = wheelView;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The selection is reported before dismissing, so the listener can still read other views
        // inside the root view it receives.
        listener.onItemSelected(view, wheelView.getCurrentItem());
        popupWindow.dismiss();
    }
}
