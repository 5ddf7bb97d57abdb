/*
 * Click handler with an empty body; it is set on the rating tip view so taps there are consumed
 * with no action.
 */
package com.netease.vopen.util;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final RatingChangeListener owner;

    EmptyClickListener(RatingChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }

}
