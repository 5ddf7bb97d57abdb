/*
 * Forwards a title click to the adapter's listener with the index that bindTitleHolder stored in
 * the view's tag; does nothing when no listener is set.
 */
package com.netease.vopen.medal.ui.medalwall;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final MedalTitleAdapter adapter;

    TitleClickListener(MedalTitleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if ( adapter.listener != null ) {
            adapter.listener.onTitleClick(v, (Integer)v.getTag());
        }
    }
}
