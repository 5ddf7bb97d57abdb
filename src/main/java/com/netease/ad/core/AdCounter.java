/*
 * Counts ad events and delivers them to the statistics server. Each event is sent at once as its
 * own request; if that fails, EventCallback merges it into the in-memory pending table, keyed by
 * id and flight id. start begins a handler loop that wakes after 50 ms and then every
 * SEND_INTERVAL_MS. Each run writes pending items to the "ntesadstat" preferences in batches and
 * resends stored batches; onResult deletes a batch once the server confirms it.
 */
package com.netease.ad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.netease.ad.AdManager;
import com.netease.ad.net.ResultListener;
import com.netease.ad.net.StatisticsRequest;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.MessageResult;
import com.netease.ad.util.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCounter implements ResultListener {

	public static int SEND_INTERVAL_MS	= 1000 * 60 * 5;

	private static AdCounter instance	= new AdCounter();
	private final String	prefName	= "ntesadstat";

	public static AdCounter getInstance() {
		return instance;
	}

	public void start() {
		// The main looper is the fallback if the handler thread cannot be created, so the timer
		// still runs, on the UI thread.
		Looper looper = Looper.getMainLooper();
		try {
			handlerThread = new HandlerThread("adconter.handler");
			handlerThread.start();

			looper = handlerThread.getLooper();
		} catch (Exception e) {
			handlerThread = null;
			AdLog.exception("HandlerThread adconter.handler excep.", e);
		}

		handler = new CounterHandler(this, looper);
		handler.sendEmptyMessageDelayed(0, 50);
	}

	public void destroy() {
		
		try {
			// Stops the timer and cancels any resend in flight. It then writes pending items to
			// storage and, since flushTask is now null, starts resending the stored batches before
			// the thread quits.
			handler.removeMessages(0);
			if (flushTask != null) {
				flushTask.cancel(true);
			}
			flushTask = null;
			
			flushPending();
			loadStoredStats();
			
			if (handlerThread != null) {
				handlerThread.quit();
			}
		}
		catch (Exception e) {
			AdLog.exception("AdCounter destroy.", e);
		}
	}

	/**
	 * Reads the stored statistics, merges the items of each stored entry by
	 * id and flight id and sends them.
	 */
	final void loadStoredStats() {
		// A new round is skipped while an earlier request still awaits its reply in onResult,
		// which clears flushTask.
		if (flushTask != null) {
			return;
		}
		
		Map<String, ?> all = AdManager.getInstance().getContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
		storedKeys = all.keySet();
		if (storedKeys == null || storedKeys.size() == 0) {
			return;
		}

		HashMap<String, StatItem> merged = new HashMap<String, StatItem>();
		for (String key : storedKeys) {
			Object value = all.get(key);
			if (value == null) {
				continue;
			}

			// Items are merged only within one stored entry. For example, two items with id "a",
			// flight "b" and show counts 1 and 2 become one item with show 3.
			merged.clear();
			for (StatItem item : parseStored(value.toString())) {
				StatItem existing = merged.get(item.id + "_" + item.flightId);
				if (existing == null) {
					merged.put(item.id + "_" + item.flightId, item);
					continue;
				}
				existing.merge(item);
			}
			// Each entry gets its own request under its preference key, and onResult expects that
			// key back as the reply message so it can remove the entry.
			sendStored(key, merged);
		}
	}

	private void sendStored(String key, HashMap<String, StatItem> items) {
		if (items.size() == 0) {
			return;
		}

		StatItem[] rs = new StatItem[items.size()];
		items.values().toArray(rs);

		flushTask = new StatisticsRequest(key, rs);
		flushTask.send(this);

		items.clear();
	}

	Hashtable<String, StatItem>	pending		= new Hashtable<String, StatItem>();
	private HandlerThread	handlerThread	= null;
	private Handler			handler			= null;
	StatisticsRequest		flushTask		= null;

	/**
	 * eventType indexes StatItem.counts: 0 show, 1 click, 2 download, 3 startp; the new item
	 * carries a count of 1 in that slot.
	 */
	public synchronized void countEvent(String tagId, String adId, int eventType) {
		StatItem evt = new StatItem(tagId, adId, eventType, 1);
		sendEvent(evt);
	}

	public synchronized void sendEvent(StatItem beacon_event) {
		StatItem[] arr = { beacon_event };
		final String tagId = beacon_event.id;
		final String adId = beacon_event.flightId;

		StatisticsRequest task = new StatisticsRequest(tagId + "_" + adId, arr);
		task.send(new EventCallback(this, tagId, adId, beacon_event));
	}

	/**
	 * Adds a timer message only if none is queued, so repeated failures within one interval do not
	 * stack extra flushes.
	 */
	final void scheduleFlush() {
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, SEND_INTERVAL_MS);
		}
	}

	final synchronized void flushPending() {

		if (pending.size() == 0) {
			return;
		}
		
		Iterator<String> itr = pending.keySet().iterator();

		// Pending items are written in batches of at most 30 per stored entry; with 65 items the
		// loops store three entries of 30, 30 and 5.
		while (itr.hasNext()) {
			JSONArray arr = new JSONArray();
			try {
								int count = 0;
				while (itr.hasNext()) {
					count++;

					if (count > 30) {
						break;
					}

					String key = itr.next();
					StatItem evt = pending.get(key);
					arr.put(evt.toJson());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (arr.length() != 0) {
				String text = arr.toString();
				SharedPreferences prefs = AdManager.getInstance().getContext()
						.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				long stamp = System.currentTimeMillis();
				// Each entry's key is the current time in ms, raised by one until unused, so two
				// batches written in the same millisecond keep separate keys.
				while (prefs.contains(stamp + "")) {
					stamp++;
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(stamp + "", text);

				editor.commit();
			}
		}
		pending.clear();
	}

	private List<StatItem> parseStored(String text) {
		List<StatItem> ret = new ArrayList<StatItem>();
		try {
			JSONArray arr = new JSONArray(text);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				StatItem item = new StatItem(obj);
				ret.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 广告投放数据，点击数据，应用下载数据等报告类
	 */
	public class StatItem {

		public String id;
		public String flightId;
		public int[] counts	= new int[4];
		public final String[] typeNames = {"show", "click","download", "startp"};

		public StatItem(String keyid, String adid) {
			this.id			= keyid;
			this.flightId	= adid;
		}

		public StatItem(String keyid, String adid, int type, int count) {
			this.id				= keyid;
			this.flightId		= adid;
			// A type outside 0 to 3 leaves all counts at zero.
			if(0<=type&&type<counts.length)
			this.counts[type]	= count;
		}

		public StatItem(JSONObject obj) {
			id				= obj.optString("id");
			flightId		= obj.optString("flight_id");
			
			for(int i=0;i<typeNames.length;i++){
				counts[i]	= obj.optInt(typeNames[i]);
			}
		}

		public void merge(StatItem b) {
			for (int i = 0; i < counts.length; i++) {
				counts[i] += b.counts[i];
			}
		}

		public JSONObject toJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", id);
				obj.put("flight_id", flightId);

				for (int i = 0; i < counts.length; i++) {
					if(counts[i]>0){
						// Zero counts are left out of the JSON, and the JSON constructor reads
						// missing names back as 0 through optInt, so stored items round-trip
						// unchanged.
						obj.put(typeNames[i], counts[i]);
					}
				}

			} catch (JSONException e) {

			}

			return obj;
		}
	}

	@Override
	public void onResult(BaseResult BaseResult) {
		// Only a status-0 MessageResult removes the stored entry named by its message; any other
		// reply keeps the entry for the next round. flushTask is cleared either way so the next
		// round can start.
		if (BaseResult != null && BaseResult.status ==0 && BaseResult instanceof MessageResult) {
			String key = ((MessageResult) BaseResult).getMessage();
			if (storedKeys.contains(key)) {
				SharedPreferences.Editor editor = AdManager.getInstance().getContext()
						.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
				editor.remove(key);

				editor.commit();
			}
			else {
				AdLog.error("wrong key:" + key);
			}
		}

		flushTask = null;
	}
	Set<String> storedKeys = null;
}
