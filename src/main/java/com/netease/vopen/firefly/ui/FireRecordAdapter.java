/*
 * Feeds fire records into a flow layout as tags, inflating one TextView per record that shows the
 * obtained document and its score.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.FireRecordItemInfo;
import com.netease.vopen.view.flowlayout.FlowLayout;
import com.netease.vopen.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * flowlayout adapter
 *
 */
class FireRecordAdapter extends TagAdapter<FireRecordItemInfo> {
    private final FireHomeActivity activity;

    FireRecordAdapter(FireHomeActivity startActivity, List datas) {
        super(datas);
        activity = startActivity;
    }

    @Override
    public View getView(FlowLayout parent, int position, FireRecordItemInfo fireRecordInfo) {

        // Passing false leaves the inflated view unattached, so the flow layout receives it
        // unparented.
        TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.item_firefly_fire_record_item,
                parent, false);
        // For example, a document "Lesson 3" with score 5 reads "Lesson 3  +5".
        tv.setText(fireRecordInfo.obtainDoc + "  +" + fireRecordInfo.fireflyScore);
        return tv;
    }
}
