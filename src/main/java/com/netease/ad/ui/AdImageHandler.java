/*
 * Handler that hands the CachedImage in a message's obj to its AdImageView's setImageResource, on
 * the thread whose looper created the handler.
 */
package com.netease.ad.ui;

import android.os.Handler;
import android.os.Message;

import com.netease.ad.image.CachedImage;

class AdImageHandler extends Handler {
	final AdImageView view;

	AdImageHandler(AdImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.setImageResource((CachedImage) msg.obj);
	}
}
