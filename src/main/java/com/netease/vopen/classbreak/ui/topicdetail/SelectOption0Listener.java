/*
 * Popup option handler: on click it shows the chosen option's text on the given TextView and
 * applies sort mode 0 to the activity's fragments.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.netease.vopen.util.PopupUtils.PopupItem;

class SelectOption0Listener implements OnClickListener {

    final TopicDetailActivity activity;
    final TextView view;
    final PopupItem option;

    SelectOption0Listener(TopicDetailActivity activity, TextView view, PopupItem option) {
        this.activity = activity;
        this.view = view;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        view.setText(option.text);
        // The mode number is fixed by this class, so it is always 0 whatever text the option
        // carries.
        activity.setFragmentSortMode(0);
    }
}
