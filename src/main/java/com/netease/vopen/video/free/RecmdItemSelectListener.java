/*
 * When a recommendation item is selected, shows its formatted view count in the fragment's info
 * text through the recommend_view_count template.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.util.text.StringUtils;

/**
 * 推荐列表项选中回调
 */
class RecmdItemSelectListener implements AdapterView.OnItemSelectedListener {
    private final BackRcmdFragment fragment;

    RecmdItemSelectListener(BackRcmdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        EndRecmdBean info = fragment.adapter.getRecmdItem(position);
        fragment.infoText.setText(String.format(fragment.getString(R.string.recommend_view_count), StringUtils.formatCount(info.getViewcount())));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
