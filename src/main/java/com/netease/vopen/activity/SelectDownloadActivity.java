/*
 * Lets the user pick videos of one course to download, in a dialog-styled screen. onCreate
 * requires a course_id extra. It then builds two grids, one for translated and one for
 * untranslated videos, each with its own SelectDownloadAdapter. Both adapters share one
 * select-change listener and one item-click listener. The course then loads in LoadCourseTask
 * while the loading page is shown. downloadSelected merges both adapters' selections, reports the
 * chosen video ids, writes the download tasks to the database and starts the download service.
 * updateSpaceInfo shows storage figures built from the three size fields.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.OnSelectChangeListener;
import com.netease.vopen.adapter.SelectDownloadAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CourseInfo;
import com.netease.vopen.beans.VideoInfo;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import vopen.manager.CommentManager;

public class SelectDownloadActivity extends BaseActivity
{
	private LinearLayout contentPage, loadingPage;

	LinearLayout translateLayout, untranslateLayout;
	private MyGridView translateGrid, untranslateGrid;
	TextView titleView, untitleView, doButton;
	private TextView spaceView;
	SelectDownloadAdapter translateAdapter, untranslateAdapter;

	/**
	 * Byte counts fed to formatSize: selectedSize is added to totalSize and subtracted from
	 * availableSize for display.
	 */
	long totalSize, availableSize, selectedSize;

	/**
	 * Cancelled in onDestroy when it is still running.
	 */
	LoadCourseTask loadTask;

	String courseId = "";
	String videoId = "";
    CourseInfo courseInfo = null;
    List videoList = null;

	public static void start2(Activity activity, String courseId, String videoId)
	{
		Intent intent = new Intent(activity, SelectDownloadActivity.class);
		intent.putExtra("course_id", courseId);
		intent.putExtra("video_id", videoId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.dialog_in, R.anim.dialog_null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		courseId = intent.getStringExtra("course_id");
		videoId = intent.getStringExtra("video_id");

		// A null or empty course id shows a tip and closes before any layout is set, so none of
		// the views are ever looked up.
		if (TextUtils.isEmpty(courseId)) {
			showTip(R.string.select_download_error);
			finish();
			overridePendingTransition(0, R.anim.dialog_out);
			return;
		}

		AppStartup.setDialogMode(true);

		setContentView(R.layout.activity_select_download);

		initViews();
		setupListeners();

		loadCourse();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// cancel(true) may interrupt the task's worker thread; the reference is dropped
		// afterwards.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private void initViews()
	{
		contentPage = (LinearLayout) findViewById(R.id.content_page);
		loadingPage = (LinearLayout) findViewById(R.id.loading_page);

		translateLayout = (LinearLayout) findViewById(R.id.select_download_translate_layout);
		untranslateLayout = (LinearLayout) findViewById(R.id.select_download_untranslate_layout);
		translateGrid = (MyGridView) findViewById(R.id.select_download_translate_grid);
		untranslateGrid = (MyGridView) findViewById(R.id.select_download_untranslate_grid);
		titleView = (TextView) findViewById(R.id.select_download_title);
		untitleView = (TextView) findViewById(R.id.select_download_untitle);
		doButton = (TextView) findViewById(R.id.select_download_do);
		spaceView = (TextView) findViewById(R.id.select_download_space);
	}

	private void setupListeners()
	{
		rightButton.setText(R.string.select_download_close);
		rightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(0, R.anim.dialog_out);
			}
		});

		// The boolean tells the two adapters apart, while sharing the listeners routes a change in
		// either grid through the same handler.
		translateAdapter = new SelectDownloadAdapter(this, true);
		translateGrid.setAdapter(translateAdapter);
		translateAdapter.setOnSelectChangeListener(adapterListener);
		translateGrid.setOnItemClickListener(itemClickListener);

		untranslateAdapter = new SelectDownloadAdapter(this, false);
		untranslateGrid.setAdapter(untranslateAdapter);
		untranslateAdapter.setOnSelectChangeListener(adapterListener);
		untranslateGrid.setOnItemClickListener(itemClickListener);

		doButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				downloadSelected();
			}
		});

		// The button starts disabled because nothing is selected yet.
		doButton.setEnabled(false);
	}

	/**
	 * Both listener objects are built at field initialisation with a reference to this activity,
	 * before onCreate runs; setupListeners attaches them to the grids.
	 */
	private OnSelectChangeListener adapterListener = new DownloadSelectListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

	private void loadCourse()
	{
		showLoading();
		new LoadCourseTask(this).execute();
	}

	final void showContent()
	{
		contentPage.setVisibility(View.VISIBLE);
		loadingPage.setVisibility(View.GONE);
	}

	private void showLoading()
	{
		contentPage.setVisibility(View.GONE);
		loadingPage.setVisibility(View.VISIBLE);
	}

	final void downloadSelected()
	{
		// Selections from both grids are summed, and with zero selected the button does nothing
		// and shows no tip.
		int total = translateAdapter.getSelectedCount() + untranslateAdapter.getSelectedCount();
		if (total > 0) {
			new DownloadCountThread(this, total).start();
			// Reporting, the database write and starting the service all run only when something
			// is selected; the tip comes last.
			reportSelection();
			List list = new ArrayList();
			list.addAll(translateAdapter.getSelectedDownloads());
			list.addAll(untranslateAdapter.getSelectedDownloads());
			DbUtils.updateDownloadTasks(this, list);
			VopenApp.getInstance().startDownloadService();
			showTip(R.string.select_download_tips);
		}
	}

	private void reportSelection()
	{
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		videoList.addAll(translateAdapter.getSelectedVideos());
		videoList.addAll(untranslateAdapter.getSelectedVideos());

		String pid = DeviceInfo.getPid();
		String macid = DeviceInfo.getMacId();
		String model = DeviceInfo.getModel();
		String deviceResolution = DeviceInfo.getResolution();
		String systemVersion = DeviceInfo.getSystemVersion();
		String vopenVersion = DeviceInfo.getAppVersion();
		String vopenBid = DeviceInfo.getBid();
		String dpi = DeviceInfo.getDpi();

		// Builds a comma-joined list of each selected video's mid and trims the trailing comma, so
		// mids "a" and "b" give "a,b" and no selection gives "".
		StringBuilder sb = new StringBuilder();
		for (VideoInfo info : videoList) {
			sb.append(info.mid).append(",");
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}

		String lpidlList = sb.toString();
		CommentManager.getInstance().reportDownload(pid, macid, courseId, lpidlList, model, deviceResolution, systemVersion, vopenVersion, vopenBid, dpi);
	}

	final void updateSpaceInfo()
	{
		// Example: totalSize 100 MB, availableSize 500 MB and selectedSize 20 MB show 120 MB in
		// all and 480 MB left.
		String all = formatSize(totalSize + selectedSize);
		String left = formatSize(availableSize - selectedSize);
		String text = getString(R.string.select_download_space, all, left);
		// The formatted resource goes through Html.fromHtml, so markup in it is rendered.
		spaceView.setText(Html.fromHtml(text));
	}

	private String formatSize(long bytes)
	{
		return FileSizeUtil.formatSize(bytes, 2, -1);
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the screen with the same dialog_out animation as the close button.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.dialog_out);
	}
}
