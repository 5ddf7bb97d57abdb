/*
 * Dismiss handler for a UserInfoActivity popup; a click only dismisses the given PopupWindow, the
 * same as the close listener.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.PopupWindow;
import com.netease.vopen.feature.setting.UserInfoActivity;

class UserInfoPopupDismissListener implements View.OnClickListener {
    final PopupWindow popup;
    final UserInfoActivity activity;

    UserInfoPopupDismissListener(UserInfoActivity userInfoActivity, PopupWindow popupWindow) {
        this.activity = userInfoActivity;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View arg0) {
        this.popup.dismiss();
    }
}
