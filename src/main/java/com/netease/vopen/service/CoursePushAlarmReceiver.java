/*
 * Runs one poll of the push endpoint each time a broadcast arrives, when the autopush preference
 * is on. onReceive stores context, preferences and the detail Intent in fields, takes a partial
 * wake lock and a Wi-Fi lock, and starts PushThread. The thread fetches and walks the result,
 * copies each matching item into the notification fields and sends message 0 to the Handler, which
 * posts the notification. releaseLock is called once the response has been handled, was empty, or
 * failed to parse as JSON.
 */
package com.netease.vopen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.activity.VDetailPush;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePushAlarmReceiver extends BroadcastReceiver {

	private Context mContext;
	private NotificationManager mNotificationManager = null;
	private SharedPreferences set_prefs;
	private String newest_push_id = "";
	private VopenApplication app;
	private Intent detailpage = null;
	private PowerManager.WakeLock mWakeLock;
	private WifiManager.WifiLock mWifiLock;
	/**
	 * Request timeout for each fetch made by PushThread.
	 */
	private int timeout = 30000;
	private int screentype = 0;
	private String tickerText;
	private String contentTitle;
	private String contentText;
	private int id;
	private int resId;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the receiver. Message 0
	 * reads the shared notification fields, so PushThread sets them before sending.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				showNotification(detailpage, tickerText, contentTitle,
						contentText, id, resId);
				break;
			}
		}
	};
	private String account = "";
	private static final String PUSH_URL = "http://203.0.113.10:8089/push/opencourse/";
	@Override
	public void onReceive(Context context, Intent intent) {
		// start constructing notification
		mContext = context;

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		set_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		app = (VopenApplication) context.getApplicationContext();
		screentype = Tools.getScreenMetrics(mContext);
		newest_push_id = set_prefs.getString("newest_push_id", "");

		detailpage = new Intent(context, VDetailPush.class);
		detailpage.putExtra("push", "push");

		// Defaults to false here, so nothing is fetched until the preference has been set.
		boolean push_onoff = set_prefs.getBoolean("autopush", false);

		if (push_onoff) {
			Log.i("push", "course: push is starting");
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			// The wake lock keeps the CPU running and the Wi-Fi lock keeps the radio up while
			// PushThread works after onReceive has returned.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"CoursePushAlarmReceiver");
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			mWifiLock = wm.createWifiLock("CoursePushAlarmReceiver");

			acquireLock();
			PushThread pushTh = new PushThread();
			pushTh.start();
		} else {
			Log.i("push", "course: push is stoped");
		}
	}

	class PushThread extends Thread {

		@Override
		public void run() {
			JSONObject jobj = null;
			String rst = "";
			newest_push_id = set_prefs.getString("newest_push_id", "");
			String p_url = PUSH_URL + "?lastvideoid=" + newest_push_id;
			Tools.CheckNetwork(mContext);
			// With no connection but on Wi-Fi, the fetch is retried up to three times at 5000 ms
			// intervals, at most 15 s in all. If it never connects, rst stays empty and only the
			// locks are released.
			if (Tools.CheckNetwork(mContext)) {
				rst = DataCenter.getResponseFromGetUrlForPUSH(p_url, timeout,
						mContext);
			} else {
				if (Tools.isWifi(mContext)) {
					for (int count = 1; count <= 3; count++) {
						try {
							Log.i("wait", "Tools.checkWifi(mContext)");
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (Tools.CheckNetwork(mContext)) {
							rst = DataCenter.getResponseFromGetUrlForPUSH(
									p_url, timeout, mContext);
							break;
						}
					}
				}
			}
			if (!"".equals(rst)) {
				try {
					jobj = StringUtil.StringToJson(rst);
					if (jobj != null) {
						// A missing or non-array pushresult throws JSONException, which is caught
						// below and still releases the locks.
						JSONArray jsonarray = jobj.getJSONArray("pushresult");
						if (jsonarray != null) {
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject obj = jsonarray.getJSONObject(i);
								if (obj != null) {
									String courseid = obj.getString("videoid");
									String content = obj.getString("content");
									tickerText = content;
									contentTitle = "网易公开课";
									contentText = content;
									id = R.drawable.status_icon;
									resId = R.drawable.status_icon;

									List<HashMap<String, Object>> favorsdata;
									if (isLogin())
										favorsdata = DBUtils
												.getAllFavorityforNet(
														app.getDb(),
														screentype);
									else
										favorsdata = DBUtils
												.getAllFavority(app.getDb(),
														screentype);
									// The favourite check and the extra both use the
									// nine-character prefix of videoid.
									String cid = "";
									if (courseid != null
											&& courseid.length() >= 9)
										cid = courseid.substring(0, 9);
									// The item is notified only if favourites exist, its videoid
									// differs from the last seen one and its nine-character prefix
									// is a favourite.
									if (favorsdata.size() > 0
											&& !newest_push_id
													.equals(courseid)
											&& favorExist(favorsdata, cid)) {
										detailpage.putExtra("_vplid", cid);
										detailpage
												.putExtra("content", content);
										// The notification is posted on the Handler's thread
										// instead of this worker thread.
										handler.sendEmptyMessage(0);
									}
									// Updated for every item, so the last item's videoid is sent
									// as lastvideoid on the next poll.
									newest_push_id = courseid;
								}
								// Runs after every item, including the last, when the batch has
								// more than one. A batch of three therefore keeps the locks held
								// for about 180000 ms.
								try {
									if (jsonarray.length() > 1)
										Thread.sleep(60000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Stored once after the batch, for the next broadcast to read.
							set_prefs
									.edit()
									.putString("newest_push_id",
											newest_push_id).commit();
						}
					}
					releaseLock();
				} catch (JSONException e) {
					e.printStackTrace();
					releaseLock();
				}
			} else {
				releaseLock();
			}
		}
	}

	/**
	 * Acquired with no timeout, so each call has to be matched by releaseLock.
	 */
	private void acquireLock() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		if (mWifiLock != null) {
			mWifiLock.acquire();
		}
	}

	/**
	 * The isHeld checks leave a lock untouched if it is not currently held.
	 */
	private void releaseLock() {
		Log.i("push", "CoursePushAlarmReceiver releaseLock");
		if (mWifiLock != null && mWifiLock.isHeld()) {
			Log.i("push", "CoursePushAlarmReceiver releaseLock mWifiLock");
			mWifiLock.release();
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	private void showNotification(Intent destintent, String tickerText,
			String contentTitle, String contentText, int id, int resId) {
		Notification notification = new Notification(resId, tickerText,
				System.currentTimeMillis());
		// As in the service, the id and request code are the status icon resource, so a new
		// notification replaces the previous one.
		mNotificationManager.cancel(id);
		notification.defaults = Notification.DEFAULT_SOUND;
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, resId,
				destintent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(id, notification);
	}

	private boolean isLogin() {
		account = set_prefs.getString("account", "");
		return StringUtil.checkStr(account) ? true : false;
	}

	/**
	 * Returns true on the first entry whose Dict.plid value equals the given id, and false for an
	 * empty list.
	 */
	public boolean favorExist(List<HashMap<String, Object>> favorsdata,
			String courseid) {
		boolean flag = false;
		for (HashMap<String, Object> item : favorsdata) {
			String c_id = (String) item.get(Dict.plid);
			if (courseid.equals(c_id)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
