/*
 * Opens a web topic page in the browser screen, stores a topic type in the launch intent, and
 * reports page retention with the page URL, that type and a one-time push referral when the page
 * is paused.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

public class TopicActivity extends BrowserActivity {

	/**
	 * Shorthands: no type and kind 0.
	 */
	public static void show(Context context, String url, String title) {
	    showWithType(context, url, title, "");
	}

    public static void showWithType(Context context, String url, String title, String type) {
        open(context, url, title, type, 0);
    }

    public static void open(Context context, String url, String title, String type, int kind) {
        // The type rides in the intent passed on to startWithIntent along with the TOPIC browser
        // type.
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("key_topic_type", type);
        startWithIntent(context, url, title, kind, true, BrowserActivity.BrowserType.TOPIC, intent);
    }

	private long enterTime;
	private String topicType;

    @Override
    protected void readIntentExtras() {
        // Read before the parent reads its own extras.
        topicType = getIntent().getStringExtra("key_topic_type");
        super.readIntentExtras();

    }

	@Override
	protected void onResume() {
		super.onResume();
		enterTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// enterTime stays 0 until the first resume, so no event is sent before it.
		if (enterTime != 0) {
			Map<String, String> params = new HashMap<>();
			params.put("pageretentionTime", "" + (System.currentTimeMillis() - enterTime));
			params.put("pageurl", webViewFragment.getUrl());
            params.put("contentType", topicType);
            if (getIntent().getBooleanExtra("from_push", false)) {
                params.put("refer","push");
                // The flag is cleared so later pauses of the same screen are not tagged as push
                // again.
                getIntent().putExtra("from_push", false);
            }
			Analytics.onEvent(VopenApp.appContext, "pageRetention_special", params);
		}
		super.onPause();
	}

}
