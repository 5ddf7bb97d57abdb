/*
 * Searches the cached course list for a query and shows the matches in a list that opens a course
 * detail screen on tap. A query arrives either as a system search intent or as a "query" extra, in
 * onCreate or later through onNewIntent. Matching runs on a background thread that writes
 * coursesdata and then posts a code to UIHandler: 200 for results, 404 for none, 500 for an empty
 * query. UIHandler then switches the list, the no-result panel and the tip texts on the main
 * thread. The menu key opens a popup whose only entry starts a new system search.
 */
package com.netease.vopen.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.BasePageViewAdapter;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Vsearch extends Base implements AdapterView.OnItemClickListener {

	private ListView searchvideo_list;
	private LinearLayout noresult;
	private TextView searchtitletip;
	private TextView inputquery;
	private TextView searchnoResult;
	/**
	 * Shared course list held by app; filled lazily on the first search when it is empty, then
	 * reused by later searches.
	 */
	private List<HashMap<String, Object>> mOrgVideoList = null;
	private String query = "";
	private BasePageViewAdapter adapter = null;
	/**
	 * Written by the search threads and read by UIHandler after the posted message, so the list
	 * must be complete before the code is sent.
	 */
	private List<HashMap<String, Object>> coursesdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * The list the adapter shows; onItemClick indexes into it, so it must stay in step with the
	 * adapter.
	 */
	private List<HashMap<String, Object>> shownCourses = new ArrayList<HashMap<String, Object>>();
	private BaseImageDownloader imageDownloader;
	private LinearLayout menu_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vsearch);
		MobileAgent.setEvent(this, "SEARCH", "课程搜索");
		Intent intent = getIntent();
		// A system search puts the text in SearchManager.QUERY, while an in-app launch passes it
		// under "query"; with neither, query stays "" and the 500 case is shown.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
		} else {
			Bundle b = intent.getExtras();
			if (b!=null) {
				query = b.getString("query");
			}
		}
		
		// Typing on this screen with no focused input starts a local search rather than being
		// ignored.
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		// Mode 1 is DATABASE_MODE_QUERIES, matching the suggestions provider; on a non-search
		// launch the extra is null, so what gets stored depends on the provider.
		new SearchRecentSuggestions(this,
				"com.netease.vopen.query.SearchSuggestionSampleProvider",
				1).saveRecentQuery(getIntent().getStringExtra(SearchManager.QUERY), null);
		// Finishes every earlier search screen recorded in app so that one search screen stays on
		// top; this one is then recorded for the next launch.
		for (int index = 0; index < app.getSearchactivitylist().size(); index++) {
			Vsearch one = (Vsearch) app.getSearchactivitylist().get(index);
			one.finish();
		}
		app.getSearchactivitylist().add(Vsearch.this);
		mOrgVideoList = app.getmOrgVideoList();
		findViewsById();
		setMenu();
		setListener();
		if (query!=null && !"".equals(query)) {
			new Thread() {
				public void run() {
					Log.i("Vopen", "query="+query);
					// Runs only when StringUtil.checkObj accepts the list; otherwise coursesdata
					// keeps its previous contents, which decide the result code.
					if (StringUtil.checkObj(mOrgVideoList)) {
						if (mOrgVideoList.size()==0) {
							// Prefers a fresh network list and falls back to the local database
							// when the network is down or returned nothing; an empty result is not
							// cached, so the next search tries again.
							if (Tools.CheckNetwork(Vsearch.this)) {
								mOrgVideoList = DataCenter.getVideoList(app
										.getDb());
							}
							if (mOrgVideoList.size()==0) {
								//本地资源库
								mOrgVideoList = DataCenter.getLocalVideoList(app.getDb());
							}
							if (mOrgVideoList.size()>0) {
								app.setmOrgVideoList(mOrgVideoList);
							}
						}
						// 搜索
						coursesdata = DataCenter.searchVideo(mOrgVideoList,
								query);
					}
					if (coursesdata.size()>0) {
						UIHandler.sendEmptyMessage(200);
					}else {
						UIHandler.sendEmptyMessage(404);
					}
				}
			}.start();
		} else {
			UIHandler.sendEmptyMessage(500);
		}
	}
	
	/**
	 * The popup is full width and wraps its height; it is shown and hidden only from onKeyDown and
	 * the item's own click.
	 */
	private void setMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuview = layoutInflater.inflate(R.layout.menu_search, null);
		menu_search = (LinearLayout) menuview
				.findViewById(R.id.vsearch_menu_search);
		menu_search.setOnClickListener(menu_search_Listener);
		menuWindow = new PopupWindow(menuview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setAnimationStyle(R.style.menuPopupAnimation);
	}
	
	public void findViewsById() {
		searchvideo_list = (ListView) findViewById(R.id.searchvideo_list);
		noresult = (LinearLayout) findViewById(R.id.noresult);
		searchtitletip = (TextView) findViewById(R.id.searchtitletip);
		inputquery = (TextView) findViewById(R.id.inputquery);
		searchnoResult = (TextView) findViewById(R.id.searchnoResult);
		imageDownloader = new BaseImageDownloader(this, null);
		imageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
	}

	private void setListener() {
		searchvideo_list.setOnItemClickListener(this);
	}

	/**
	 * The query is saved to recent suggestions before the action is checked, so any new intent
	 * carrying one is recorded, but only ACTION_SEARCH triggers a search.
	 */
	private void handleSearchQuery(Intent queryIntent) {
		String queryAction = queryIntent.getAction();
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				"com.netease.vopen.query.SearchSuggestionSampleProvider",
				1);
		String queryString = queryIntent
				.getStringExtra(SearchManager.QUERY);
		suggestions.saveRecentQuery(queryString, null);
		if (Intent.ACTION_SEARCH.equals(queryAction)) {
			onSearch(queryIntent);
		}
	}

	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see this search rather than the
		// launch intent.
		setIntent(intent);
		handleSearchQuery(intent);
	}

	/**
	 * Unlike onCreate, this never loads the course list; it searches whatever mOrgVideoList
	 * already holds, so an empty cache gives 404.
	 */
	private void onSearch(Intent intent) {
		String queryString = intent
				.getStringExtra(SearchManager.QUERY);
		query = queryString;
		if (query!=null && !"".equals(query)) {
			new Thread() {

				public void run() {
					if (StringUtil.checkObj(mOrgVideoList)) {
						coursesdata = DataCenter.searchVideo(mOrgVideoList,
								query);
					}
					if (coursesdata.size()>0) {
						UIHandler.sendEmptyMessage(200);
					}else {
						UIHandler.sendEmptyMessage(404);
					}
				}
			}.start();
		}else {
			UIHandler.sendEmptyMessage(500);
		}
	}

	/**
	 * Created on the activity's main thread, so handleMessage runs there and can touch views
	 * posted from the search threads.
	 */
	private Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				noresult.setVisibility(View.GONE);
				searchvideo_list.setVisibility(View.VISIBLE);
				// Image size in pixels passed to the adapter for each row thumbnail.
				int imgW = 93;
				int imgH = 124;
				shownCourses = coursesdata;
				// The keys and view ids pair by position, e.g. Dict.title fills
				// index_list_item_title and Dict.imgpath fills the image view.
				adapter = new BasePageViewAdapter(Vsearch.this,
						shownCourses, R.layout.index_list_item, new String[] {
								Dict.title, Dict.type, Dict.playcount,
								Dict.updated_playcount, Dict.imgpath }, new int[] {
								R.id.index_list_item_title,
								R.id.index_list_item_type,
								R.id.index_list_item_playcount,
								R.id.index_list_item_updatedcount,
								R.id.index_list_item_img }, imageDownloader,imgW,imgH,"Y");
				searchvideo_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				searchtitletip.setText("搜索结果");
				break;
			case 404:
				searchvideo_list.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
				searchtitletip.setText("搜索结果");
				// No results: hides the "enter a query" prompt and shows the no-result text; case
				// 500 does the reverse.
				inputquery.setVisibility(View.GONE);
				searchnoResult.setVisibility(View.VISIBLE);
				break;
			case 500:
				searchvideo_list.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
				searchtitletip.setText("搜索结果");
				searchnoResult.setVisibility(View.GONE);
				inputquery.setVisibility(View.VISIBLE);
				break;
			}

		}
	
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detailintent = new Intent(this, VDetail.class);
		// position indexes shownCourses, the same list the adapter was built from in case 200.
		String plid = (String) shownCourses.get(position).get("plid");
		Bundle b = new Bundle();
		b.putString("_vplid", plid);
		detailintent.putExtras(b);
		startActivity(detailintent);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重复事件直接响应默认处理.
		if (event.getRepeatCount() >= 1) {
			return super.onKeyDown(keyCode, event);
		}
		// While the popup is open, any key press closes it and is consumed, including the menu key
		// that opened it.
		if (menu_display) {
			menuWindow.dismiss();
			menu_display = false;
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (!menuWindow.isShowing()) {
				if (!menuWindow.isShowing()) {
					// Anchored at the bottom of the screen's root view with no offset.
					menuWindow.showAtLocation(
							(View) this.findViewById(R.id.vsearch), Gravity.BOTTOM
									| Gravity.NO_GRAVITY, 0, 0);
					menu_display = true;
				} else {
					menuWindow.dismiss();
					menu_display = false;
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private View.OnClickListener menu_search_Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the system search box; the typed query comes back as an ACTION_SEARCH intent
			// through onNewIntent or a fresh onCreate.
			onSearchRequested();
			menuWindow.dismiss();
			menu_display = false;
		}
	};
}
