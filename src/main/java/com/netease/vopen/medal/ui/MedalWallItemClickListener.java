/*
 * Opens MedalDetailActivity for the clicked medal in the wall list, passing the on-screen
 * rectangle of the item's image.
 */
package com.netease.vopen.medal.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.util.ViewGeometryUtils;

class MedalWallItemClickListener implements AdapterView.OnItemClickListener {
    final MedalWallActivity activity;

    MedalWallItemClickListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position at or past the end of medals is ignored; for example, position 5 with 5
        // medals would make get() throw.
        if (activity.medals.size() <= position) return;
        Rect screenRect = ViewGeometryUtils.getViewScreenRect(view.findViewById(R.id.mdl_wall_item_image));
        MedalDetailActivity.start(activity, activity.medals.get(position), screenRect);
    }
}
