/*
 * Runs AdCounter's periodic cycle on the given looper: on message 0 it writes pending items to
 * storage, resends stored batches, then queues the next run.
 */
package com.netease.ad.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CounterHandler extends Handler {

	CounterHandler(AdCounter counter, Looper looper) {
		super(looper);
		this.owner = counter;
	}

	final AdCounter owner;

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.flushPending();
			owner.loadStoredStats();
			owner.scheduleFlush();
			break;

		default:
			break;
		}
	}

}
