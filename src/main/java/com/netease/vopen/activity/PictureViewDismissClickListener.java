package com.netease.vopen.activity;

import android.view.View;

class PictureViewDismissClickListener implements View.OnClickListener {
    final PictureViewActivity activity;

    PictureViewDismissClickListener(PictureViewActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        // Closes the save popup without saving.
        activity.popupWindow.dismiss();
    }
}
