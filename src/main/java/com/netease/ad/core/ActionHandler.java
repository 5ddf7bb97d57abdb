/*
 * Turns a click on an ad into the action its AdInfo asks for. handleClick first counts a click
 * through AdCounter, then switches on the info's load state and reads the values it needs from the
 * extras map. Web page, full picture, video and audio actions open AdActivity, with an action
 * extra naming what to show. SMS, email and dial actions hand off to system activities. State 2
 * instead calls the optional callback and flips the enabled flag.
 */
package com.netease.ad.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.netease.ad.AdActivity;
import com.netease.ad.AdManager;
import com.netease.ad.util.AdLog;

public class ActionHandler implements View.OnClickListener {

	interface ActionCallback {
		void onAction();
	}

	/**
	 * The context is taken from AdManager once, here, so AdManager must already hold a context
	 * before a handler is built; the web, SMS, email and dial actions use this stored one.
	 */
	public ActionHandler(AdInfo info) {
		this.adInfo = info;
		context = AdManager.getInstance().getContext();
	}

	private Context context;

	private AdInfo adInfo = null;
	private ActionCallback listener;
	boolean enabled = true;

	/**
	 * Only logs a warning; the ad actions run through handleClick, not through this listener
	 * method.
	 */
	@Override
	public void onClick(View v) {
		AdLog.warn("AdAction onClick no action!!!");
	}

	private void openWebPage(String url) {
		try {
			Intent intent = new Intent();
			// The new-task flag is set because the context may not be an Activity, and Android
			// requires a new task to start an activity from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("com.netease.ad.action", "com.netease.ad.web");

			intent.setClass(context, AdActivity.class).putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendEmail(String emaddr, String content, String title) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emaddr});
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// The new-task flag goes on the chooser intent because that is the intent passed to
			// startActivity.
			context.startActivity(Intent.createChooser(intent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSms(String number, String sms) {
		try {
			Uri mSmsto = Uri.parse("smsto:" + number);
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, mSmsto);
			mIntent.putExtra("sms_body", sms);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dial(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void openFullPic(String imgUrl, String keyId) {
		Intent intent = new Intent();
		intent.putExtra("com.netease.ad.action", "com.netease.ad.fullpic");
		intent.setClass(AdManager.getInstance().getContext(), AdActivity.class)
				.putExtra("url", imgUrl);
		intent.putExtra("url", imgUrl);
		intent.setClass(context, AdActivity.class).putExtra("id", keyId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		AdManager.getInstance().getContext().startActivity(intent);
	}

	private void playVideo(String videoUrl) {
		Intent intent = new Intent();
		intent.putExtra("com.netease.ad.action", "com.netease.ad.video");
		intent.setClass(AdManager.getInstance().getContext(), AdActivity.class);
		intent.putExtra("url", videoUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdManager.getInstance().getContext().startActivity(intent);
	}

	private void playAudio(String audioUrl) {
		Intent intent = new Intent();
		intent.putExtra("com.netease.ad.action", "com.netease.ad.audio");
		intent.setClass(AdManager.getInstance().getContext(), AdActivity.class);
		intent.putExtra("url", audioUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdManager.getInstance().getContext().startActivity(intent);
	}
	
	public void handleClick(View v) {
		AdLog.debug("AdAction", "adview action:" + adInfo.getLoadState());
		
		// count a click event
		AdCounter.getInstance().countEvent(adInfo.getLandingPageKey(), adInfo.getLandingPageId(), 1);
		
		// The click is already counted even when the state matches no case or the needed extras
		// are missing; states other than 1 to 8 do nothing more.
		switch (adInfo.getLoadState()) {
			case 1: // open web page
				// The link is read only when extras exist; any non-null value is accepted and
				// turned into a string.
				Object urlObj = adInfo.getExtras() == null ? null : adInfo.getExtras().get("link_url");
				if (adInfo.getExtras() == null || urlObj == null) {
					break;
				}

				Toast.makeText(context, "正在加载", 600).show();
				openWebPage(urlObj.toString());
				break;

			case 2: // notify callback and toggle state
				if (listener != null) {
					listener.onAction();
				}

				// The flag flips on every state-2 click whether or not a listener is set, so two
				// clicks restore its first value.
				this.enabled = !enabled;
				break;

			case 3: // send sms
				String phNumber = (String) adInfo.getExtras().get("phone_number");
				String smsContent = (String) adInfo.getExtras().get("message_content");

				if (phNumber == null) {
					phNumber = "";
				}

				if (smsContent == null) {
					smsContent = "";
				}

				// Nulls became empty strings, so the SMS screen opens when either the number or
				// the text is non-empty; with both empty nothing happens.
				if (smsContent.length() > 0 || phNumber.length() > 0) {
					sendSms(phNumber, smsContent);
				}

				break;

			case 4: // send email
				String emAddr = (String) adInfo.getExtras().get("address");
				String emBody = (String) adInfo.getExtras().get("body");
				String emTitle = (String) adInfo.getExtras().get("title");

				// Email starts only when address and body are both present; a missing title is
				// sent as an empty subject.
				if (emAddr != null && emBody != null) {
					if (emAddr == null) {
						emAddr = "";
					}

					if (emBody == null) {
						emBody = "";
					}

					if (emTitle == null) {
						emTitle = "";
					}

					sendEmail(emAddr, emBody, emTitle);
				}

				break;

			case 5: // dial
				String dialNumber = (String) adInfo.getExtras().get("tel_number");

				// Cases 5 to 8 act only on a non-null, non-empty value, and the casts expect the
				// extras to hold strings under these keys.
				if (dialNumber != null && dialNumber.length() > 0) {
					dial(dialNumber);
				}
				break;

			case 6: // full picture
				String picUrl = (String) this.adInfo.getExtras().get("image_url");

				if (picUrl != null && picUrl.length() > 0) {
					openFullPic(picUrl, adInfo.getLandingPageKey());
				}
				break;

			case 7: // video
				String videoUrl = (String) adInfo.getExtras().get("media_url");

				if (videoUrl != null && videoUrl.length() > 0) {
					playVideo(videoUrl);
				}
				break;

			case 8: // audio
				String audioUrl = (String) adInfo.getExtras().get("audio_url");

				if (audioUrl != null && audioUrl.length() > 0) {
					playAudio(audioUrl);
				}
				break;
		}
	}
}
