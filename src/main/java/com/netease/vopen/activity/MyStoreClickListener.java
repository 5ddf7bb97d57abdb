/*
 * Leaves MyStoreActivity's edit mode when its view is clicked.
 */
package com.netease.vopen.activity;

import android.view.View;

class MyStoreClickListener implements View.OnClickListener {
    final MyStoreActivity activity;

    MyStoreClickListener(MyStoreActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
    }
}
