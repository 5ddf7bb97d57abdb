/*
 * Invisible trampoline for notification taps: it records push analytics, then routes plan and
 * question actions directly or starts the Intent carried in the intent extra. When that extra is
 * missing, the home screen is opened instead. All routing happens in onResume, and each branch
 * ends with finish.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.push.PushMessageHandler;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wminutes.PlanNavigator;

public class PushHandleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("PushHandleActivity", "点击通知");
		com.f.a.a_2.a(AppInfoUtils.getChannel(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(getClass().getSimpleName(), "onResume");
		com.f.a.b_2.b(this);

		// Reporting errors are caught so a malformed push still opens its target.
		try {
			String pushId = getIntent().getStringExtra("pushId");
			int type = getIntent().getIntExtra("type", 0);
			String pushPlatform = getIntent().getStringExtra("pushPlatform");
			AnalyticsHelper.setPushStartInfo(pushId, type);
			PushMessageHandler.reportPush(type + "", pushId + "", "2", pushPlatform);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent i = getIntent().getParcelableExtra("intent");
		// Without a wrapped Intent the home screen opens, cleared to the top in a new task.
		if (i == null) {
			i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// push_key holds the target id. For audio and video plans it holds two numbers joined
			// by an underscore; for example, 12_3 gives 12 and 3. A key without an underscore
			// opens nothing but still finishes.
			if (!TextUtils.isEmpty(i.getAction())) {
				String key = i.getStringExtra("push_key");
				switch (i.getAction()) {
				case "com.netease.vopen.ACTION_STUDY_PLAN": // 跳转学习计划
					Integer stageNumber = Integer.valueOf(key);
					PlanNavigator.openPlan(this, stageNumber);
					finish();
					return;
				case "com.netease.vopen.ACTION_PLAN_REMIND": // 跳转提醒
					PlanNavigator.openJudgePage(this);
					finish();
					return;
				case "com.netease.vopen.ACTION_PLAN_AUDIO": // 跳转听列表
					if (key.contains("_")) {
						String[] split = key.split("_");
						Integer aNumber = Integer.valueOf(split[0]);
						Integer listenDay = Integer.valueOf(split[1]);
						PlanNavigator.fetchAndOpenPlan(this, aNumber, listenDay, 6);
					}
					finish();
					return;
				case "com.netease.vopen.ACTION_PLAN_VIDEO": // 跳转视频列表
					if (key.contains("_")) {
						String[] split = key.split("_");
						Integer aNumber = Integer.valueOf(split[0]);
						Integer listenDay = Integer.valueOf(split[1]);
						PlanNavigator.fetchAndOpenPlan(this, aNumber, listenDay, 2);
					}
					finish();
					return;
				case "com.netease.vopen.PUSH_TYPE_QSTN":
					QstnDtlActivity.start(this, Integer.parseInt(key));
					finish();
					return;
				// Any other action falls through, and the wrapped Intent is started unchanged
				// apart from the extra below.
				default:

					break;
				}
			}
		}
		// Every forwarded Intent, the home fallback included, gets from_push set to true.
		i.putExtra("from_push", true);
		this.startActivity(i);
		finish(); // 处理完了就结束
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.d(getClass().getSimpleName(), "onPause");
		com.f.a.b_2.a(this);
	}
}
