package com.netease.vopen.view;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class NewsDetailTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final NewsDetailTabView tabView;

    NewsDetailTabCheckListener(NewsDetailTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The flag swallows every change fired while refreshSort checks a button, so a
        // checked-state change made in code fires no sort callback. Other ids are ignored.
        if (tabView.ignoreSortChange) {
        } else {
            switch (checkedId) {
                case R.id.sort_time:
                    if (tabView.sortListener != null) {
                        tabView.sortListener.onTimeChecked();
                    }
                    break;
                case R.id.sort_hot:
                    if (tabView.sortListener != null) {
                        tabView.sortListener.onHotChecked();
                    }
                    break;
            }
        }
    }
}
