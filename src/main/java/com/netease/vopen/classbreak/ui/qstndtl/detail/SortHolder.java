/*
 * Holds the time/hot sort radio group and passes its check changes, through SortCheckedListener,
 * to a SortListener set with setListener.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.vopen.R;

/**
 * 排序规则
 */
public class SortHolder {

    private View rootView;

    public RadioGroup sortGroup;
    public RadioButton timeButton;
    public RadioButton hotButton;

    public SortHolder() {
    }

    public void bindViews(View view) {
        rootView = view;
        sortGroup = (RadioGroup) view.findViewById(R.id.cmt_sort_content);
        timeButton = (RadioButton) view.findViewById(R.id.sort_time);
        hotButton = (RadioButton) view.findViewById(R.id.sort_hot);
        // The group must be present in the layout, since it is used unchecked.
        sortGroup.setOnCheckedChangeListener(new SortCheckedListener(this));
    }

    /**
     * 0 checks hot and any other value checks time; a check that changes the group's selection
     * also fires the listener, so a selection made in code is reported too.
     */
    public void selectSort(int sort) {
        if (sort == 0) {
            hotButton.setChecked(true);
        } else {
            timeButton.setChecked(true);
        }
    }

    public View getRootView() {
        return rootView;
    }

    SortListener listener;

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    public interface SortListener {
        void onTimeSelected();

        void onHotSelected();
    }
}
