/*
 * Routes a click on its view to NPSActivity's back handling, as if back were pressed.
 */
package com.netease.vopen.activity;

import android.view.View;

class NPSBackClickListener implements View.OnClickListener {
    final NPSActivity activity;

    NPSBackClickListener(NPSActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
