/*
 * Fetches staff replies for the feedback already stored on the device and writes them into the
 * local feedback table when the number of replies has changed. sendFeedbackBroadcast sends an
 * in-app broadcast. onReceive picks up that action and runs saveFeedbackFromNet on a background
 * task. saveFeedbackFromNet collects the stored feedback ids from FeedbackRecordDao and starts
 * request 1100 with them. The shared netCallback reads the same id list back from the Bundle,
 * compares the server's reply count with the stored count for those ids, and inserts the replies
 * on another background task.
 */
package com.netease.vopen.feature.feedback;

import bolts.Task;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.feedback.beans.ReplyListBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ApiLevelUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 接收反馈广播，拉取已发反馈的回复内容并保存到本地数据库
 */
public class FeedBackReceiver extends BroadcastReceiver {

	/**
	 * Handles the result of request 1100 and depends on the Bundle given to startRequest carrying
	 * the comma-joined fids string.
	 */
	private NetworkCallback netCallback = new NetworkCallback() {

		@Override
		public void networkCallBack(final int requestID, final Bundle bnd, final NetResponse response) {

			try {
				if (requestID == 1100 && response != null) {

					if (response.code == 200) {

						FeedbackApi.logDebug("FeedBackReceiver", "sevenDaysFdReply Json = " + response.data);
						final String fids = bnd.getString("fids");
						// Splits "12,15" back into {"12", "15"}, so the stored reply count covers
						// the same ids that were sent to the server.
						String[] strFidArray = fids.split(",");

						// Parsing the response and reading and writing the database happen on a
						// background task. The task captures strFidArray and response from the
						// callback.
						Task.callInBackground(new Callable<Object>() {
							@Override
							public Object call() throws Exception {

								FeedbackRecordDao dao = FeedbackRecordDao.getInstance();
								int dbCount = dao.countByIds(strFidArray);

								ReplyListBean replyListBean = response.parse(ReplyListBean.class);
								FeedbackApi.logDebug("FeedBackReceiver", "Db WorkerReply Count: " + dbCount);
								if (replyListBean != null && replyListBean.isSuccessful()) {
									if (replyListBean.fdReplyList != null) {

										FeedbackApi.logDebug("FeedBackReceiver", "Server WorkerReply Count: " + replyListBean.fdReplyList.size());
									}
								}
								// 服务器回复数与本地不同时写入数据库
								if (replyListBean != null && replyListBean.isSuccessful() && replyListBean.fdReplyList != null
										&& !replyListBean.fdReplyList.isEmpty() && replyListBean.fdReplyList.size() != dbCount) {
									FeedbackApi.logDebug("FeedBackReceiver", "Db WorkerReply Inserted: ");
									// Example: with three stored replies and four returned by the
									// server, the whole list of four is passed to insertReplies.
									// Equal counts, an empty list or an unsuccessful body skip the
									// write.
									dao.insertReplies(replyListBean.fdReplyList);
								}
								return null;
							}
						});
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPreExecute(int requestID) {

		}

		@Override
		public void onCancelled(int requestID) {

		}
	};

	/**
	 * 给本应用发送内部广播
	 */
	public static void sendFeedbackBroadcast(final Context context) {

		try {

			// Setting the package limits delivery to receivers inside this app.
			Intent i = new Intent();
			i.setPackage(context.getPackageName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// 需要时使用显式Intent指定接收者
			if (ApiLevelUtil.needsExplicitComponent()) {
				// When ApiLevelUtil.needsExplicitComponent() is true, the intent names this
				// receiver class directly as well.
				ComponentName componentName = new ComponentName(context, FeedBackReceiver.class);
				i.setComponent(componentName);
				FeedbackApi.logDebug("FeedBackReceiver", "ComponentName: " + componentName.toString());
			}

			// This action string must match the one onReceive checks, or the broadcast is ignored.
			i.setAction("com.netease.vopen.feedback.FEEDBACK_RECEIVED");

			// 发送自定义的Broadcast
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		FeedbackApi.logDebug("FeedBackReceiver", "onReceive: ");

		try {

			String action = intent.getAction();
			if ("com.netease.vopen.feedback.FEEDBACK_RECEIVED".equals(action)) {

				// onReceive runs on the main thread, so the database read and request setup in
				// saveFeedbackFromNet are moved to a background task.
				Task.callInBackground(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						saveFeedbackFromNet(context);
						return null;
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取已发反馈的回复内容，并保存数据库
	 * 
	 * @param context
	 */
	public void saveFeedbackFromNet(Context context) {
		FeedbackApi.logDebug("FeedBackReceiver", "saveFeedbackFromNet: ");
		try {

			// 请求worker回复
			FeedbackRecordDao dao = FeedbackRecordDao.getInstance();
			Set<Integer> feedBackReplyIds = dao.getFeedbackIds();

			// Each id is appended with a leading comma and the first character is deleted
			// afterwards. For ids {12, 15} the builder holds ",12,15" and fids becomes "12,15".
			StringBuilder sb = new StringBuilder("");
			// When no feedback ids are stored, no request is made.
			if (!feedBackReplyIds.isEmpty()) {
				for (Integer fid : feedBackReplyIds) {
					sb.append(",");
					sb.append(fid);
				}
				if (sb.length() <= 0) {
					return;
				}
				String fids = sb.deleteCharAt(0).toString();

				Map<String, String> mapParams = new HashMap<>();
				mapParams.put("fids", fids);

				String url = FeedbackApi.REPLY_LIST_URL;
				Bundle bundle = new Bundle();
				// The same list goes into the Bundle so netCallback can count the stored replies
				// for exactly these ids.
				bundle.putString("fids", fids);

				FeedbackApi.logDebug("FeedBackReceiver", "mapParams: " + fids);
				FeedbackApi.logDebug("FeedBackReceiver", "url: " + url);

				// 1100 is the only request id that netCallback acts on.
				NetworkManager.getInstance().startRequest(netCallback, 1100, bundle, url, null, mapParams);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
