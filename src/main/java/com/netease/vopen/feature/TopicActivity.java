/*
 * Opens a web link in the browser screen under this activity class, passing title, subscribe id
 * and GalaxyBean on to BrowserActivity's start in basic mode.
 */
package com.netease.vopen.feature;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * H5专题页：在浏览器页中打开专题链接
 */
public class TopicActivity extends BrowserActivity {

    public static void start(Context context, String url, String title, String tag) {
        // Defaults: subscribe id 0, an empty column and no GalaxyBean.
        start(context, url, title, tag, 0, "", null);
    }

    public static void start(Context context, String url, String title, String tag, int subscribeId,
                             String column, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, TopicActivity.class);
        start(context, url, title, subscribeId, true, BrowserMode.BASIC, intent, galaxyBean);
    }
}
