/*
 * Polls a push endpoint in a loop on a worker thread for course items newer than the last seen
 * videoid, and posts a sound notification for each item whose nine-character prefix matches a
 * stored favourite. onCreate loads the last id from the default SharedPreferences, prepares the
 * detail Intent and starts the thread. The service and the thread share newest_push_id, set_prefs
 * and detailpage. onDestroy clears flag and interrupts the thread to stop it, and any exception
 * thrown inside the loop also ends it.
 */
package com.netease.vopen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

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
import org.json.JSONObject;

public class CoursePush extends Service {

	private SharedPreferences set_prefs;
	private String newest_push_id = "";
	private VopenApplication appdata;
	private Thread mythread;
	/**
	 * Passed as the request timeout to DataCenter on every poll.
	 */
	private int timeout = 660000;
	private NotificationManager mNotificationManager = null;

	private Intent detailpage = null;;
	/**
	 * Loop condition of the worker thread; onDestroy sets it to false.
	 */
	private boolean flag = true;
	private int screentype = 3;
	private String account;

	/**
	 * 创建Service
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		set_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		appdata = ((VopenApplication) getApplicationContext());
		screentype = Tools.getScreenMetrics(this);
		// Also re-read at the start of each poll, so the persisted value always wins over this
		// copy.
		newest_push_id = set_prefs.getString("newest_push_id", "");;

		detailpage = new Intent(this, VDetailPush.class);
		detailpage.putExtra("push", "push");
		// Started once here; onDestroy is the only place that stops it.
		mythread = new Thread(new DownloadDataThreadHandler());
		mythread.start();
	}

	/*
	 * 开始下载线程
	 */
	class DownloadDataThreadHandler implements Runnable {
		public void run() {
			try {
				while (flag) {
					// Read on every pass, so changing the setting takes effect without restarting
					// the service.
					boolean autopush = set_prefs.getBoolean("autopush", true);
					String pushurl = "http://push.example/push/opencourse/";
					if (autopush) {
						newest_push_id = set_prefs.getString("newest_push_id",
								"");
						JSONArray jsonarray = null;
						JSONObject jsonobj = null;
						String p_url = pushurl + "?lastvideoid="
								+ newest_push_id;
						String p_result = DataCenter
								.getResponseFromGetUrlForPUSH(p_url, timeout,
										CoursePush.this);
						jsonobj = StringUtil.StringToJson(p_result);
						String s1 = "";
						if (jsonobj != null)
							s1 = jsonobj.getString("pushresult");
						// An unparsable response, a missing value or the text "null" means nothing
						// new, and the loop waits 600000 ms (ten minutes) before polling again.
						if ("".equals(s1) || "null".equals(s1) || s1 == null) {
							Thread.sleep(600000);
							continue;
						} else {
							if (s1 != null && !"".equals(s1) && !"null".equals(s1))
								jsonarray = jsonobj.getJSONArray("pushresult");
							// Only the empty case sleeps; after a result array has been handled,
							// the next poll starts at once.
							if ((jsonarray != null)&&(jsonarray.length() > 0)) {
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject obj = (JSONObject) jsonarray
											.get(i);
									if (obj != null) {
										String courseid = obj
												.getString("videoid");
										String content = obj
												.getString("content");
										String tickerText = content;
										String contentTitle = "网易公开课";
										String contentText = content;
										int id = R.drawable.status_icon;
										int resId = R.drawable.status_icon;
										// An account in preferences selects the list synced from
										// the network; otherwise the local favourites are used.
										List<HashMap<String, Object>> favorsdata;
										if (isLogin())
											favorsdata = DBUtils
													.getAllFavorityforNet(
															appdata.getDb(),
															screentype);
										else
											favorsdata = DBUtils
													.getAllFavority(appdata
															.getDb(),
															screentype);
										if (set_prefs.getBoolean("autopush",
												true)
												&& favorsdata.size() > 0) {
											String cid="";
											// Favourites are matched on the first nine characters
											// of videoid, so "ABCDEFGHIJK" becomes "ABCDEFGHI". A
											// videoid of fewer than nine characters leaves cid
											// empty.
											if(courseid!=null&&courseid.length()>=9)
												cid = courseid.substring(0, 9);
											// An item whose videoid equals the last seen id is
											// skipped, so it is not notified twice.
											if (!newest_push_id.equals(courseid)
													&& favorExist(favorsdata,
															cid)) {
												detailpage.putExtra("_vplid",
														cid);
												detailpage.putExtra("content",
														content);
												showNotification(detailpage,
														tickerText,
														contentTitle,
														contentText, id, resId);
												// In a batch of more than one item, each
												// notification is followed by a 60000 ms pause.
												if (jsonarray.length() > 1)
													Thread.sleep(60000);
											}
										}
										// Advanced for every item, matched or not, so the last
										// item's videoid becomes the lastvideoid of the next
										// request.
										newest_push_id = courseid;
									}
								}
								// Written once after the whole batch; commit writes synchronously.
								set_prefs
										.edit()
										.putString("newest_push_id",
												newest_push_id).commit();
							}
							continue;
						}
					} else {
						Thread.sleep(180000);
						continue;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isLogin() {
		account = set_prefs.getString("account", "");
		// Logged in means the stored account passes StringUtil.checkStr.
		return StringUtil.checkStr(account) ? true : false;
	}
/*
 * 绑定Service的时候调用或者不绑定也可以
 * (non-Javadoc)
 * @see android.app.Service#onBind(android.content.Intent)
 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}
/*
 * 在系统关闭Service的时候调用
 * (non-Javadoc)
 * @see android.app.Service#onDestroy()
 */
	@Override
	public void onDestroy() {
		// Takes effect at the loop's next check; the interrupt ends a sleep in progress.
		flag = false;
		mythread.interrupt();
		super.onDestroy();
	}

	/*
	 * 显示通知
	 */
	private void showNotification(Intent destintent, String tickerText,
			String contentTitle, String contentText, int id, int resId) {
		Notification notification = new Notification(resId, tickerText,
				System.currentTimeMillis());
		// The id and the PendingIntent request code are both the status icon resource, so each new
		// push replaces the one already shown.
		mNotificationManager.cancel(id);
		notification.defaults = Notification.DEFAULT_SOUND;
		PendingIntent contentIntent = PendingIntent.getActivity(this, resId,
				destintent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(id, notification);
	}
/*
 * 判读收藏是否存在
 */
	public boolean favorExist(List<HashMap<String, Object>> favorsdata,
			String courseid) {
		// Linear scan comparing the given id with each entry's Dict.plid value; stops at the first
		// match, and an empty list gives false.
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
