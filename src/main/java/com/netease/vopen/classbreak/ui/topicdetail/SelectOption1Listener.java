/*
 * Popup option handler: on click it applies sort mode 1 to the activity's fragments and shows the
 * chosen option's text on the given TextView.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.netease.vopen.util.PopupUtils.PopupItem;

class SelectOption1Listener implements OnClickListener {

    final TopicDetailActivity activity;
    final TextView view;
    final PopupItem option;

    SelectOption1Listener(TopicDetailActivity activity, TextView view, PopupItem option) {
        this.activity = activity;
        this.view = view;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        // The mode number is fixed by this class; here the sort mode is applied before the label
        // text changes.
        activity.setFragmentSortMode(1);
        view.setText(option.text);
    }
}
