/*
 * Forwards list item taps on the subscription screen to the fragment's own listener.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

class MySubscribeItemClickListener implements AdapterView.OnItemClickListener {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeItemClickListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The second argument is always 0.
        mySubscribeFragment.listener.onItemClick(position, 0);
    }
}
