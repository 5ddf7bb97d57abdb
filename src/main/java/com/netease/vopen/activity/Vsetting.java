/*
 * Settings screen built from a preference resource with a custom title bar and a row of app icons
 * below the preferences. Preference summaries are read from the default shared preferences in
 * onCreate and again in onResume, so an account changed on the account screen shows on return.
 * Taps on the account, feedback and about entries open their screens, and every other entry falls
 * through to the default preference handling. Each icon records an "APPCLICK" analytics event and
 * opens a store listing, trying a market: link first and an https link if that launch throws.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;

public class Vsetting extends PreferenceActivity {

	/**
	 * Default shared preferences of the app; read here for "account" and "networktip", which the
	 * preference framework writes.
	 */
	public SharedPreferences set_prefs;
	private String account;
	private ImageView iconxw;
	private ImageView iconapper;
	private ImageView iconwb;
	private ImageView iconydcd;
	private ImageView iconsjy;
	private ImageView iconbf;
	private ImageView iconcp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, and the custom title
		// layout can be applied only after setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(R.style.setting_style);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		// The icon views come from this layout, so every findViewById below needs it set first.
		setContentView(R.layout.moreapp);
		iconxw = (ImageView) findViewById(R.id.iconxw);
		iconapper = (ImageView) findViewById(R.id.iconapper);
		iconwb = (ImageView) findViewById(R.id.iconwb);
		iconydcd = (ImageView) findViewById(R.id.iconydcd);
		iconsjy = (ImageView) findViewById(R.id.iconsjy);
		iconbf = (ImageView) findViewById(R.id.iconbf);
		iconcp = (ImageView) findViewById(R.id.iconcp);
		
		//设置点击事件
		iconxw.setOnClickListener(iconxw_listener);
		iconapper.setOnClickListener(iconapper_listener);
		iconwb.setOnClickListener(iconwb_listener);
		iconydcd.setOnClickListener(iconydcd_listener);
		iconsjy.setOnClickListener(iconsjy_listener);
		iconbf.setOnClickListener(iconbf_listener);
		iconcp.setOnClickListener(iconcp_listener);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.setting_top_bottom);
		setTitle(R.string.syssetting);
		set_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
	}

	public void initView() {
		// An absent account and an empty string both count as no account and show the no_account
		// text.
		account = set_prefs.getString("account", "");
		Preference p;
		p = this.findPreference("personalaccount");
		if (!"".equals(account)) {
			p.setSummary(account);
		} else {
			p.setSummary(this.getResources().getString(R.string.no_account));
		}

	}

	@Override
	protected void onResume() {
		// Repeats the account lookup from initView because the account screen may have changed it
		// while this screen was paused.
		account = set_prefs.getString("account", "");
		Preference p;
		p = this.findPreference("personalaccount");
		if (!"".equals(account)) {
			p.setSummary(account);
		} else {
			p.setSummary(this.getResources().getString(R.string.no_account));
		}
		// These two summaries are fixed strings reset on every resume, not derived from their
		// stored values.
		p = this.findPreference("autopush");
		p.setSummary(this.getResources().getString(R.string.autopush_summary));
		p = this.findPreference("downloadback");
		p.setSummary(this.getResources().getString(R.string.download_back));
		super.onResume();

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if (key != null) {
			if (key.equals("personalaccount")) {
				Intent intent = new Intent(this, AccountSetting.class);
				startActivity(intent);
			} else if (key.equals("networktip")) {
				// Only logs the current value (default true); the checkbox state itself is saved
				// by the preference framework.
				Log.i("Vopen", set_prefs.getBoolean("networktip", true) + "");
			} else if (key.equals("feedback")) {
				Intent intent = new Intent(this, FeedBackActivity.class);
				startActivity(intent);
			} else if (key.equals("about")) {
				Intent intent = new Intent(this, Vabout.class);
				startActivity(intent);
			} else if (key.equals("autopush")) {

			} else if (key.equals("downloadback")) {

			}
		}
		// Returning false lets the framework keep handling the click, so checkbox entries still
		// toggle and save.
		return false;
	}
	
	/**
	 * Records which icon was tapped before leaving the app for the store.
	 */
	private View.OnClickListener iconxw_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易新闻");
			// With no app able to open market: links, startActivity throws and the catch retries
			// with a web link that a browser can open.
			try{
				Uri uri = Uri.parse("market://details?id=com.netease.newsreader.activity");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				// The fallback launch is not guarded, so an exception here still leaves the
				// method.
				Uri uri = Uri.parse("https://market.android.com/details?id=com.netease.newsreader.activity");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same pattern as the first icon: an analytics event, then the market: link with an https
	 * fallback for another listing.
	 */
	private View.OnClickListener iconapper_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易应用");
			try{
				Uri uri = Uri.parse("market://details?id=com.netease.apper");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.netease.apper");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern as the listeners above, differing only in the event label and
	 * listing.
	 */
	private View.OnClickListener iconwb_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易微博");
			try{
				Uri uri = Uri.parse("market://details?id=com.netease.wb");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.netease.wb");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern, with its own event label and listing.
	 */
	private View.OnClickListener iconydcd_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "有道词典");
			try{
				Uri uri = Uri.parse("market://details?id=com.youdao.dict");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.youdao.dict");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern, with its own event label and listing.
	 */
	private View.OnClickListener iconsjy_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易手机邮");
			try{
				Uri uri = Uri.parse("market://details?id=com.netease.rpmms");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.netease.rpmms");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern, with its own event label and listing.
	 */
	private View.OnClickListener iconbf_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易八方");
			try{
				Uri uri = Uri.parse("market://details?id=com.youdao.cube");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.youdao.cube");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern, with its own event label and listing.
	 */
	private View.OnClickListener iconcp_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "网易彩票");
			try{
				Uri uri = Uri.parse("market://details?id=com.netease.caipiao");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.netease.caipiao");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
	/**
	 * Same event-then-store pattern as the listeners above, but onCreate does not attach it to any
	 * view.
	 */
	private View.OnClickListener iconydbj_listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobileAgent.setEvent(Vsetting.this,"APPCLICK", "有道笔记");
			try{
				Uri uri = Uri.parse("market://details?id=com.youdao.note");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}catch(Exception e){
				Uri uri = Uri.parse("https://market.android.com/details?id=com.youdao.note");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);  
			}
		}
	};
	
}
