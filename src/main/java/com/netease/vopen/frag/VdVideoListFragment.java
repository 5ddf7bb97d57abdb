/*
 * Shows a course's videos in two parts, translated and untranslated, each drawn either as a list
 * or as a grid. Course data comes from the hosting VDetail activity, which onAttach requires.
 * onCreateView looks up the views, sets up one adapter and one shared click listener for each of
 * the four lists and grids, restores the saved style, and then sets the two section titles.
 * toggleListStyle flips isListStyle and updateListStyle shows one pair of views and hides the
 * other. refresh() re-reads the activity's course data through updateTitles, which also starts a
 * RefreshTitlesTask.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.VideoListAdapter;
import com.netease.vopen.activity.VDetail;

import com.netease.vopen.crash.Logger;

import java.util.List;

import com.netease.vopen.beans.CourseInfo;
import com.netease.vopen.beans.VideoInfo;

public class VdVideoListFragment extends BaseFragment {

	private View rootView;

	/**
	 * 已经翻译部分的标题
	 */
	private TextView translatedTitle;
	/**
	 * 未翻译部分的标题
	 */
	private TextView untranslatedTitle;
	/**
	 * 列表样式切换按钮
	 */
	private ImageView listStyleButton;
	/**
	 * 切换到非列表样式时的网格列表
	 */
	private GridView translatedGrid;
	private GridView untranslatedGrid;
	/**
	 * 视频列表中已经翻译和未翻译部分的列表
	 */
	private ListView translatedList;
	private ListView untranslatedList;
	/**
	 * 视频列表分隔线
	 */
	private View listSepTranslated;
	private View listSepUntranslated;
	/**
	 * 当前是否为列表样式（否则为网格样式）
	 */
	private boolean isListStyle = true;

	/**
	 * Set only in onAttach; updateTitles and updateListStyle read courseInfo and videoInfo from it
	 * on every call, not from the copies kept below.
	 */
	VDetail detail;
	CourseInfo courseInfo;
	VideoInfo videoInfo;
	List translatedItems;
	List untranslatedItems;
	/**
	 * Across the four adapters, the first constructor flag is true only for the grid adapters and
	 * the second is true only for the translated part.
	 */
	VideoListAdapter translatedListAdapter;
	VideoListAdapter untranslatedListAdapter;
	VideoListAdapter translatedGridAdapter;
	VideoListAdapter untranslatedGridAdapter;
	/** 异步任务，视图销毁时若未完成则取消 */
	RefreshTitlesTask refreshTask;

	/**
	 * 所有的OnItemClickListener都是用这同一个，切换列表显示样式时没必要重新赋值。
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host activity is rejected at attach time, so later code can cast and use
		// detail without a type check.
		if (!(activity instanceof VDetail)) {
			detail = null;
			courseInfo = null;
			throw new IllegalArgumentException("this fragment can be only attached to VDetail.");
		}
		detail = (VDetail) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_vd_vlist, null);
		// Order matters: findViews fills the fields that setupViews and updateTitles use, so
		// calling them first would dereference null views.
		findViews();
		setupViews(savedInstanceState);
		updateTitles();
		return rootView;
	}

	/**
	 * 如果 {@link RefreshTitlesTask} 没有完成，需要取消它。
	 * */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A task that has already finished is left alone; only one still pending or running is
		// cancelled, with interruption allowed.
		if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in setupViews after the fragment is recreated, for example
		// after a rotation.
		outState.putBoolean("_list_style", isListStyle);
	}

	private void findViews() {
		translatedTitle = (TextView) rootView.findViewById(R.id.vdetail_translated_title);
		untranslatedTitle = (TextView) rootView.findViewById(R.id.vdetail_untranslated_title);
		listStyleButton = (ImageView) rootView.findViewById(R.id.vdetail_list_style_btn);
		translatedGrid = (GridView) rootView.findViewById(R.id.vdetail_translated_grid);
		untranslatedGrid = (GridView) rootView.findViewById(R.id.vdetail_untranslated_grid);

		translatedList = (ListView) rootView.findViewById(R.id.vdetail_translated_list);
		untranslatedList = (ListView) rootView.findViewById(R.id.vdetail_untranslated_list);

		listSepTranslated = rootView.findViewById(R.id.vdetail_list_sep);
		listSepUntranslated = rootView.findViewById(R.id.vdetail_list_sep2);
	}

	private void setupViews(Bundle state) {
		translatedListAdapter = new VideoListAdapter(getActivity(), false, true);
		translatedList.setAdapter(translatedListAdapter);
		translatedList.setOnItemClickListener(itemClickListener);

		untranslatedListAdapter = new VideoListAdapter(getActivity(), false, false);
		untranslatedList.setAdapter(untranslatedListAdapter);
		untranslatedList.setOnItemClickListener(itemClickListener);

		translatedGridAdapter = new VideoListAdapter(getActivity(), true, true);
		translatedGrid.setAdapter(translatedGridAdapter);
		translatedGrid.setOnItemClickListener(itemClickListener);

		untranslatedGridAdapter = new VideoListAdapter(getActivity(), true, false);
		untranslatedGrid.setAdapter(untranslatedGridAdapter);
		untranslatedGrid.setOnItemClickListener(itemClickListener);

		listStyleButton.setOnClickListener(new ListStyleClickListener(this));
		// 旋转消毁再生的话
		if (state != null && !state.getBoolean("_list_style")) {
			toggleListStyle();
		}
		updateListStyle();
	}

	/** 更新列表的显示 */
	private void updateListStyle() {
		// Runs before the activity or its course data is available; the views then keep their
		// layout defaults until the next call.
		if (getActivity() == null || detail == null || detail.courseInfo == null) {
			return;
		}
		// The count of untranslated videos; for example playcount 20 with updated_playcount 20
		// gives 0, and the untranslated separator is drawn transparent.
		int untranslatedListSize = detail.courseInfo.playcount - detail.courseInfo.updated_playcount;
		if (isListStyle) {
			listStyleButton.setSelected(false);
			listSepTranslated.setBackgroundColor(getResources().getColor(R.color.background_gray));
			if (untranslatedListSize == 0) {
				listSepUntranslated.setBackgroundColor(getResources().getColor(R.color.trans));
			} else {
				listSepUntranslated.setBackgroundColor(getResources().getColor(R.color.background_gray));
			}
			translatedList.setVisibility(View.VISIBLE);
			untranslatedList.setVisibility(View.VISIBLE);
			translatedGrid.setVisibility(View.GONE);
			untranslatedGrid.setVisibility(View.GONE);
		} else {
			// Selected state marks the button as being in grid mode; in grid mode both separators
			// are transparent whatever the counts are.
			listStyleButton.setSelected(true);
			listSepTranslated.setBackgroundColor(getResources().getColor(R.color.trans));
			listSepUntranslated.setBackgroundColor(getResources().getColor(R.color.trans));
			translatedList.setVisibility(View.GONE);
			untranslatedList.setVisibility(View.GONE);
			translatedGrid.setVisibility(View.VISIBLE);
			untranslatedGrid.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 根据课程信息更新已翻译和未翻译部分的标题，并启动异步任务。
	 */
	private void updateTitles() {
		if (getActivity() == null) {
			return;
		}
		// Re-read on every call so that refresh() picks up course data the activity has replaced
		// since the view was created.
		courseInfo = detail.courseInfo;
		videoInfo = detail.videoInfo;
		if (courseInfo == null || courseInfo.videoList == null) {
			return;
		}
		// For example playcount 12 and updated_playcount 8 leave 4 untranslated, so the
		// untranslated title takes the not-yet-updated or not-yet-translated text.
		int untranslatedListSize = courseInfo.playcount - courseInfo.updated_playcount;
		if (translatedTitle != null) {
			// Zero finished videos wins over the update-course check; otherwise isUpdateCourse
			// picks between the updated and translated wording.
			if (courseInfo.updated_playcount == 0) {
				translatedTitle.setText(R.string.vdetail_will_translate);
			} else if (courseInfo.isUpdateCourse()) {
				translatedTitle.setText(R.string.vdetail_has_updated);
			} else {
				translatedTitle.setText(R.string.vdetail_has_translated);
			}
		}
		if (untranslatedTitle != null && listSepUntranslated != null) {
			if (untranslatedListSize == 0) {
				if (courseInfo.isUpdateCourse()) {
					untranslatedTitle.setText(R.string.vdetail_all_updated);
				} else {
					untranslatedTitle.setText(R.string.vdetail_all_translated);
				}
				// Hides the separator when nothing is untranslated, matching what updateListStyle
				// does in list style.
				listSepUntranslated.setBackgroundColor(getResources().getColor(R.color.trans));
			} else {
				if (courseInfo.isUpdateCourse()) {
					untranslatedTitle.setText(R.string.vdetail_no_updated);
				} else {
					untranslatedTitle.setText(R.string.vdetail_no_translated);
				}
			}
		}

		// Started on every successful title update; this new instance is not stored in
		// refreshTask.
		new RefreshTitlesTask(this).execute();
	}

	/**
	 * Public entry point for the host activity to redraw the titles after its course data changes.
	 */
	public void refresh() {
		Logger.info("VdVideoListFragment", "刷新内容");
		updateTitles();
	}

	/** 切换视频列表显示样式（列表/网格） */
	final void toggleListStyle() {
		// Package-private so the style button's listener can call it; each call flips the style
		// and redraws at once.
		isListStyle = !isListStyle;
		updateListStyle();
	}

}
