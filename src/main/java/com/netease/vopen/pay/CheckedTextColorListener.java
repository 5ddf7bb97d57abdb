/*
 * Colors a recharge option's text white while it is checked and gray otherwise, so the selected
 * amount in the wallet's radio list stands out from the rest.
 */
package com.netease.vopen.pay;

import android.widget.CompoundButton;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;

class CheckedTextColorListener implements CompoundButton.OnCheckedChangeListener {
    final MyWalletActivity activity;

    CheckedTextColorListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setTextColor(isChecked ?
                VopenApp.appContext.getResources().getColor(R.color.white)
                : VopenApp.appContext.getResources().getColor(R.color.text_gray));
    }
}
