/*
 * Lets the user tick downloading or finished course items and delete the ticked ones. onCreate
 * reads the "downloadtype" extra, clears stored check flags through DBUtils, and posts a message
 * to UIHandler. UIHandler then builds one of two lists, where each non-empty course group becomes
 * a title view plus a DownloaddingDeleteAdapter inside a MergeAdapter. Every listener branches on
 * downloadtype: the tab buttons rebuild the other list and then switch it, and the select-all box
 * pushes its state into each child adapter. The delete button counts ticked boxes before a
 * confirmation dialog calls DBUtils.deleteSelectedDownload and closes the page.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.DownloaddingDeleteAdapter;
import com.netease.vopen.widget.MergeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VDetailDownloadDelete extends Base{

	private ImageButton downloadding_btn;
	private ImageButton downloaded_btn;
	private ListView downloadding_del;
	private ListView downloaded_del;
	/**
	 * After a successful init this holds DOWNLOADDING_TYPE or DOWNLOADED_TYPE; any other value,
	 * including null from a missing extra, sends onCreate down the error path.
	 */
	private String downloadtype = "";
	private String DOWNLOADDING_TYPE = "downloadding";
	private String DOWNLOADED_TYPE = "downloaded";
	private CheckBox select_all_checkbox;
	private Button do_del;
	private Button cancel;
	private List<List<Map<String, Object>>> downloaddingData;// 下载中数据
	private List<List<Map<String, String>>> downloadedData;// 已下载数据

	/**
	 * One slot per course group returned by DataCenter, indexed like the data list; slots for
	 * empty groups stay null, which is why every loop over these arrays skips nulls.
	 */
	private DownloaddingDeleteAdapter[] downlaoddingChildadapter;
	private DownloaddingDeleteAdapter[] downlaodedChildadapter;
	private MergeAdapter downloaddingAdapter;
	private MergeAdapter downloadedAdapter;
	/**
	 * Rebuilt on each delete click as the ticked boxes' tags each followed by "_", e.g. tags "12"
	 * and "15" give "12_15_".
	 */
	private StringBuilder courseid_selectid = new StringBuilder();


	/** 初始化：下载中 */
	private static final int INIT_DOWNING = 0;

	/** 初始化：已下载 */
	private static final int INIT_DOWNED = 1;

	/** 初始化：获取数据出错 */
	private static final int INIT_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vdetail_download_delete);
		findViewsById();
		setLinstener();

		Intent valueIntent = this.getIntent();
		Bundle b = valueIntent.getExtras();
		if (b != null)
			downloadtype = b.getString("downloadtype");


		/* 数据库中全部置为无选中状态 */
		DBUtils.updateAllCheckDownload(app.getDb(), false, downloadtype);
		// Posting the message instead of calling init directly defers list building until the main
		// looper handles it, after onCreate has returned.
		if (DOWNLOADDING_TYPE.equals(downloadtype)) {// 当前处于下载中状态
			UIHandler.sendEmptyMessage(INIT_DOWNING);
		} else if (DOWNLOADED_TYPE.equals(downloadtype)) {// 当前处于已下载状态
			UIHandler.sendEmptyMessage(INIT_DOWNED);
		} else {
			UIHandler.sendEmptyMessage(INIT_ERROR);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	//注册控件
	public void findViewsById() {
		downloadding_btn = (ImageButton) findViewById(R.id.downloadding_manage_del);
		downloaded_btn = (ImageButton) findViewById(R.id.downloaded_manage_del);
		downloadding_del = (ListView) findViewById(R.id.downloadding_list_del);
		downloaded_del = (ListView) findViewById(R.id.downloaded_list_del);
		select_all_checkbox = (CheckBox) findViewById(R.id.download_select_all);
		do_del = (Button) findViewById(R.id.delete_downloadding);
		cancel = (Button) findViewById(R.id.delete_cancel);
	}

	//设置监听
	public void setLinstener() {
		downloadding_btn.setOnClickListener(downLoaddingListener);
		downloaded_btn.setOnClickListener(downLoadedListener);
		select_all_checkbox.setOnClickListener(select_all_checkbox_listener);
		do_del.setOnClickListener(downloadDelListener);
		cancel.setOnClickListener(cencelThisPageListener);
	}

	//全选事件
	private OnClickListener select_all_checkbox_listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Log.e("downloadtype", "downloadtype:" + downloadtype);
			// Toggling pushes the box state into each child adapter, ticks or clears its rows in
			// the visible list, and writes the same state for the whole type to the database; the
			// database call sits inside the loop, so it runs once per non-empty group.
			if (downloadtype.equals(DOWNLOADDING_TYPE)) {
				for (int i = 0; i < downlaoddingChildadapter.length; i++) {
					if (downlaoddingChildadapter[i] == null)
						continue;
					downlaoddingChildadapter[i]
							.setAllCheckStatus(select_all_checkbox.isChecked());
					if (select_all_checkbox.isChecked()) {
						downlaoddingChildadapter[i]
								.checkAllBox(downloadding_del);
					} else {
						downlaoddingChildadapter[i]
								.unCheckAllBox(downloadding_del);
					}
					DBUtils.updateAllCheckDownload(app.getDb(),
							select_all_checkbox.isChecked(), downloadtype);
					downlaoddingChildadapter[i].notifyDataSetChanged();
				}
			} else if (downloadtype.equals(DOWNLOADED_TYPE)) {
				for (int i = 0; i < downlaodedChildadapter.length; i++) {
					if (downlaodedChildadapter[i] == null)
						continue;
					downlaodedChildadapter[i]
							.setAllCheckStatus(select_all_checkbox.isChecked());
					if (select_all_checkbox.isChecked()) {
						downlaodedChildadapter[i]
								.checkAllBox(downloaded_del);
					} else {
						downlaodedChildadapter[i]
								.unCheckAllBox(downloaded_del);
					}
					DBUtils.updateAllCheckDownload(app.getDb(),
							select_all_checkbox.isChecked(), downloadtype);
					downlaodedChildadapter[i].notifyDataSetChanged();
				}
			}
		}
	};

	//查看单击事件--下载中数据
	private OnClickListener downLoaddingListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The reset uses the type still in force, i.e. the tab being left, so its stored
			// selections are cleared before switching.
			DBUtils.updateAllCheckDownload(app.getDb(), false, downloadtype);
			downloaddingData = DataCenter.getNeedDownList(app.getDb(),
					VDetailDownloadDelete.this);
			// The check is on the number of groups; when there are none, the current list stays on
			// screen and only a tip is shown.
			if (downloaddingData.size() > 0) {
				// 设置下载中可以操作
				initDownloadding();
				downloadtype = DOWNLOADDING_TYPE;
			} else {
				Tips("暂无下载中数据");
			}

		}
	};

	//查看单击事件--下载完成数据
	private OnClickListener downLoadedListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			DBUtils.updateAllCheckDownload(app.getDb(), false, downloadtype);
			downloadedData = DataCenter.getAlreadyfinishList(app.getDb());
			if (downloadedData.size() > 0) {
				// 设置已下载可以操作
				initDownloaded();
				downloadtype = DOWNLOADED_TYPE;
			} else {
				Tips("暂无已下载数据");
			}
		}
	};
	
	//执行删除操作
	private OnClickListener downloadDelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clear the builder so ids from an earlier click do not carry over.
			courseid_selectid.delete(0, courseid_selectid.length());// 删除所有数据
			int num = 0;
			if (DOWNLOADDING_TYPE.equals(downloadtype)) {// 当前处于下载中状态
				// Gather the CheckBox views every child adapter reports via getmBoxs, then count
				// the ticked ones and append each one's tag.
				List<CheckBox> list = new ArrayList<CheckBox>();
				for (int i = 0; i < downlaoddingChildadapter.length; i++) {
					if (downlaoddingChildadapter[i] == null)
						continue;
					list.addAll(downlaoddingChildadapter[i].getmBoxs());
				}
				for (CheckBox c : list) {
					if (c.isChecked()) {
						num++;
						courseid_selectid.append((String) c.getTag())
								.append("_");
					}
				}
			} else if (DOWNLOADED_TYPE.equals(downloadtype)) {// 当前处于已下载状态
				List<CheckBox> list = new ArrayList<CheckBox>();
				for (int i = 0; i < downlaodedChildadapter.length; i++) {
					if (downlaodedChildadapter[i] == null)
						continue;
					list.addAll(downlaodedChildadapter[i].getmBoxs());
				}
				for (CheckBox c : list) {
					if (c.isChecked()) {
						num++;
						courseid_selectid.append((String) c.getTag())
								.append("_");
					}
				}
			}

			Intent resIntent = new Intent();
			// The result is set before the count is checked, so the caller receives it whether the
			// page closes after a deletion or later through the back key.
			VDetailDownloadDelete.this.setResult(101010, resIntent);

			// num decides only whether the dialog appears; the confirmed deletion is requested
			// from DBUtils by type, not by the collected ids.
			if (num == 0) {
				Tips("没有选中任何选项");
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(
						VDetailDownloadDelete.this);
				b.setIcon(android.R.drawable.ic_menu_more);
				b.setTitle("确认删除").setMessage("确认删除选中记录吗？");
				b.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// delnum is the count DBUtils returns; it is shown in the tip before the
						// page closes.
						int delnum = DBUtils.deleteSelectedDownload(
								app.getDb(), downloadtype);
						Tips("删除" + delnum + "条记录");
						VDetailDownloadDelete.this.finish();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// The negative button does nothing beyond the dialog's own dismissal,
							// so the ticked rows stay ticked.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				b.show();
			}
		}
	};

	//不执行删除操作
	private OnClickListener cencelThisPageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets the same result as the delete path, but nothing is deleted.
			Intent resIntent = new Intent();
			VDetailDownloadDelete.this.setResult(101010, resIntent);
			VDetailDownloadDelete.this.finish();
		}
	};

	// 处理队列：0.下载中 1.已下载 2.数据出错
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The three cases match the constants posted by onCreate; any other code is ignored.
			switch (msg.what) {
			case INIT_DOWNING:
				initDownloadding();
				break;
			case INIT_DOWNED:
				initDownloaded();
				break;
			case INIT_ERROR:
				// An unknown or missing type closes the page right after the tip.
				Tips("数据加载失败");
				finish();
				break;
			default:
				break;
			}
		}
	};

	
	// 设置“正在下载”状态
	private void initDownloadding() {
		// 全选按钮设置，无选中
		select_all_checkbox.setChecked(false);
		// The select-all box stays disabled while the adapters are rebuilt and is enabled again at
		// the end.
		select_all_checkbox.setEnabled(false);//全选按钮不可用

		downloadding_del.setVisibility(View.VISIBLE);
		downloaded_del.setVisibility(View.GONE);

		downloadding_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.downloadding_top_active));
		downloaded_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.downloaded_top));

		// The active tab's button is made unclickable so it cannot trigger a rebuild of the list
		// already shown.
		downloadding_btn.setClickable(false);
		downloaded_btn.setClickable(true);

		// 获取数据
		downloaddingData = DataCenter.getNeedDownList(app.getDb(),
				VDetailDownloadDelete.this);

		// The array length equals the group count, so index i lines up with downloaddingData;
		// groups with no items leave their slot null.
		downlaoddingChildadapter = new DownloaddingDeleteAdapter[downloaddingData
				.size()];
		downloaddingAdapter = new MergeAdapter();

		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < downloaddingData.size(); i++) {
			List<Map<String, Object>> childList = downloaddingData.get(i);
			// Each non-empty group adds a header showing its first item's "c_name" and then its
			// item adapter, so the MergeAdapter shows header, items, header, items in group order.
			if (childList.size() > 0) {
				View titleLayout = inflater.inflate(
						R.layout.download_course_text_, null);
				TextView title = (TextView) titleLayout
						.findViewById(R.id.download_course_text);
				title.setText((String) childList.get(0).get("c_name"));
				downloaddingAdapter.addView(titleLayout);

				// Keys in from map by position to the ids in to, e.g. "c_percent" fills
				// download_percent_text.
				String[] from = new String[] { "cs_showid", "c_percent",
						"c_progress_bar", "checkbox" };
				int[] to = new int[] { R.id.download_courseid_text,
						R.id.download_percent_text,
						R.id.download_progressbar, R.id.download_checkbox };
				// Each adapter receives the database, the list view and the select-all box, so row
				// check changes can reach them directly.
				downlaoddingChildadapter[i] = new DownloaddingDeleteAdapter(this,
						childList, R.layout.downloadding_course_item_del, from,
						to, app.getDb(), downloadding_del, select_all_checkbox);
				downloaddingAdapter.addAdapter(downlaoddingChildadapter[i]);
			}
		}

		downloadding_del.setAdapter(downloaddingAdapter);
		select_all_checkbox.setEnabled(true);//全选按钮可用
	}

	// 设置”已下载“状态
	private void initDownloaded() {
		// 全选按钮设置，无选中
		select_all_checkbox.setChecked(false);
		select_all_checkbox.setEnabled(false);//全选按钮不可用
		
		downloadding_del.setVisibility(View.GONE);
		downloaded_del.setVisibility(View.VISIBLE);

		downloadding_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.downloadding_top));
		downloaded_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.downloaded_top_active));

		downloadding_btn.setClickable(true);
		downloaded_btn.setClickable(false);

		// 获取数据
		downloadedData = DataCenter.getAlreadyfinishList(app.getDb());

		// Built the same way as the downloading list, but rows show a size column instead of
		// progress, and the group maps hold strings, so "c_name" needs no cast.
		downlaodedChildadapter = new DownloaddingDeleteAdapter[downloadedData.size()];
		downloadedAdapter = new MergeAdapter();

		LayoutInflater inflater = this.getLayoutInflater();

		for (int i = 0; i < downloadedData.size(); i++) {
			List<Map<String, String>> childList = downloadedData.get(i);
			if (childList.size() > 0) {
				View titleLayout = inflater.inflate(
						R.layout.download_course_text_, null);
				TextView title = (TextView) titleLayout
						.findViewById(R.id.download_course_text);
				title.setText(childList.get(0).get("c_name"));
				downloadedAdapter.addView(titleLayout);

				String[] from = new String[] { "cs_showid", "c_all_size",
						"checkbox" };
				int[] to = new int[] { R.id.c_selectid, R.id.c_select_size,
						R.id.download_checkbox };
				downlaodedChildadapter[i] = new DownloaddingDeleteAdapter(this,
						childList, R.layout.downloaded_course_item_del, from,
						to, app.getDb(), downloaded_del, select_all_checkbox);
				downloadedAdapter.addAdapter(downlaodedChildadapter[i]);
			}
		}
		downloaded_del.setAdapter(downloadedAdapter);
		select_all_checkbox.setEnabled(true);//全选按钮可用
	}


}
