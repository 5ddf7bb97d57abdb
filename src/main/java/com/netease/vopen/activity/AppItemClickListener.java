/*
 * Handles taps in the recommended-app list. It looks up the tapped item in the activity's adapter
 * and, only when its schema shows the app is not installed, opens the item's download URL with a
 * view intent; a tap on an installed app does nothing.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.beans.RecommAppInfo;
import com.netease.vopen.util.AppUtils;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final MoreAppActivity activity;

    AppItemClickListener(MoreAppActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommAppInfo appInfo = (RecommAppInfo) activity.adapter.getItem(position);
        if (!AppUtils.isAppInstalled(activity, appInfo.getSchema())) {
            // A bad or null URL, or no activity able to handle the intent, is caught and only
            // printed, so the tap leaves the list as it was.
            try {
                Uri uri = Uri.parse(appInfo.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
