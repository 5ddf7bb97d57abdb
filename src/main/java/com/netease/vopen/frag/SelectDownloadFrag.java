/*
 * Shows a sheet for choosing which episodes of a course to queue for download and at what video
 * quality. onCreateView wires the views, then initData resolves the course detail, builds the
 * quality choices from the first video's URLs and starts a background load of the course's
 * existing download records, which onLoaded hands to the adapter. The adapter holds the selection,
 * and its change callback relabels the select-all and confirm buttons. Confirming runs a
 * background task that stores the selected items and compares their size with free space, then
 * starts the download service, closes the sheet and warns if space is short.
 */
package com.netease.vopen.frag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.DownloadSelectAdapter;
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.db.DownloadDatabase.DownloadState;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.SizeFormatter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.video.free.VDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectDownloadFrag extends BaseFragment {

	private View rootView;
	private TextView sharpnessView;
	private ImageView closeButton;
	private ListView listView;
	private TextView selectAllButton;
	private TextView cacheButton;
	private DownloadSelectAdapter adapter;
	/**
	 * Each points to the newest task of its kind; a task's constructor cancels a still-running
	 * predecessor before taking its place, so at most one of each kind is tracked.
	 */
	private LoadDownloadedTask loadTask;
	private DeleteSelectedTask deleteTask;
	private PopupWindow sharpnessPopup;
	/**
	 * Quality labels in the order super-high, high, standard, holding only those the first video
	 * has a URL for; read by initData, the popup and SharpnessAdapter.
	 */
	private List<String> sharpnessOptions = new ArrayList<String>();
	/**
	 * Filled by LoadDownloadedTask on its worker thread and handed to the adapter in onLoaded.
	 */
	private List<DownloadItem> downloadedEntries = new ArrayList<DownloadItem>();
	private IDetailBean detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and kept across calls, but listeners and data are
		// bound again on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_select_download, null);
		}
		bindViews();
		setListeners();
		initData();
		return rootView;
	}

	private void bindViews() {
		sharpnessView = (TextView) rootView.findViewById(R.id.sharpness_select);
		closeButton = (ImageView) rootView.findViewById(R.id.close);
		listView = (ListView) rootView.findViewById(R.id.select_list_view);
		selectAllButton = (TextView) rootView
				.findViewById(R.id.downloaded_select_btn);
		cacheButton = (TextView) rootView
				.findViewById(R.id.downloaded_cache_btn);
	}

	private void setListeners() {
		// Returning true consumes every touch on the sheet, so touches do not reach views
		// underneath it.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		sharpnessView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent(getActivity(), "cdp_downloadDefinition_click", null);
				getSharpnessPopup().showAtLocation(rootView, Gravity.BOTTOM, 0,
						0);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof DownloadedActivity) {
					((DownloadedActivity)getActivity()).popSelectFragment();
				} else if (getActivity() instanceof VDetail) {
					((VDetail)getActivity()).popBackStack();
				}
				Analytics.onEvent(getActivity(), "cdp_downloadClose_click", null);
			}
		});
		adapter = new DownloadSelectAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is its adapter ViewHolder; rows without a media bean do nothing
				// when tapped.
				DownloadSelectAdapter.ViewHolder holder = (DownloadSelectAdapter.ViewHolder) view.getTag();
				IMediaBean vEntry = holder.mediaBean;
				if (vEntry == null) {
					return;
				}
				// An entry whose local source is 3 can be toggled only when its lock status is 1;
				// otherwise the tap is ignored.
				if (vEntry.getLocalFrom() == 3 && vEntry.getLockStatus() != 1) {
					return;
				}
				if (adapter.isSelected(vEntry)) {
					adapter.removeFromSelection(vEntry);
					Logger.debug("SelectDownloadFrag", "removeFromSelection");
				} else {
					adapter.addToSelection(vEntry);
					Logger.debug("SelectDownloadFrag", "addToSelection");
				}
			}
		});
		adapter.setOnSelectionChangedListener(new DownloadSelectAdapter.OnSelectionChangedListener() {

			@Override
			public void onSelectionChanged(int selectionCount) {
				// The label switches to deselect only when every selectable item is chosen and
				// there is at least one, so with zero selectable items (0 == 0) it still reads
				// select all.
				if (selectionCount == adapter.getSelectableCount() && selectionCount != 0) {
					selectAllButton.setText(R.string.download_mgr_deselect_all);
				} else {
					selectAllButton.setText(R.string.download_mgr_select_all);
				}
				// With nothing selected the confirm button is disabled; with 3 selected it shows
				// the cache2 string formatted with 3.
				if (selectionCount == 0) {
					cacheButton.setText(R.string.download_mgr_cache);
					cacheButton.setEnabled(false);
				} else {
					cacheButton.setText(getString(
							R.string.download_mgr_cache2, selectionCount));
					cacheButton.setEnabled(true);
				}
			}
		});
		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle: equal counts, including both zero, deselect all; any shortfall selects
				// all.
				if (adapter.getSelectedCount() == adapter.getSelectableCount()) {
					adapter.deselectAll();
				} else {
					Analytics.onEvent(getActivity(), "cdp_downloadSelectAll_click",
							null);
					adapter.selectAll();
				}
			}
		});
		cacheButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing runs in the background, while the reporting below reads the same adapter
				// selection at once on the UI thread.
				startDeleteTask();
				if(getActivity() instanceof VDetail){
					Analytics.onEvent(getActivity(), "cdp_downloadOk_click", null);
					StringBuilder ids = new StringBuilder();
					RelatedSubscribeBean relatedSubscribe = ((VDetail) getActivity()).getRelatedSubscribe();
					for (DownloadItem vEntry : adapter.getSelectedItems()) {
						// Only media type 0 details, read as DetailBean, yield ids; each selected
						// item is matched to the first video with the same pNumber, and the
						// subscribe id is parsed as an int or sent as -1 when there is none.
						if(detail.getMediaType() == 0){
							for (VideoBean video : ((DetailBean) detail)
									.getVideoList()) {
								if(video.pNumber == vEntry.pNumber) {
									ids.append(video.mid).append(",");
									StatsReporter.reportTypeOperation(2, relatedSubscribe!=null ? Integer.parseInt(relatedSubscribe.getSubscribeId()) : -1, video.plid, video.mid);
									break;
								}
							}
						}
					}
					
					// Drops the trailing comma, e.g. "12,34," becomes "12,34"; an empty builder is
					// left as is.
					if (ids.length() > 0){
						ids.setLength(ids.length() - 1);
					}
					
					String videoIds = ids.toString();
					
					//上报bi
					NetworkManager.getInstance().sendRequest((VDetail)getActivity(), 5, null,
							ApiUrls.URL_DOWNLOAD_REPORT, ((VDetail)getActivity()).mApp.buildDownloadReportParams(detail.getPlid(), videoIds), null);
				} else if (getActivity() instanceof DownloadedActivity) {
					Analytics.onEvent(getActivity(), "mclp_cacheMoreConfirm_click", null);
				}
			}
				
		});
	}

	private void initData() {

		// Only courseType 0 shows the quality selector; 1 and every other value hide it and use
		// their own lookup.
		int courseType = getArguments().getInt("courseType");
		String id = getArguments().getString("courseId");
		if (courseType == 1) {
			detail = DownloadDao.getLiveDetail(getActivity(), id);
			sharpnessView.setVisibility(View.GONE);
		} else if (courseType == 0) {
			detail = DownloadDao.getCourseDetail(getActivity(), id);
			sharpnessView.setVisibility(View.VISIBLE);
		} else {
			detail = DownloadDao.getDefaultDetail(getActivity(), id);
			sharpnessView.setVisibility(View.GONE);
		}
		// Falls back to the parcelable "course" argument when the store has no detail for this id.
		if (detail == null) {
			detail = (IDetailBean) getArguments().getParcelable("course");
		}

		if (detail != null && detail.getMediaType() == 0) {

			buildSharpnessOptions();
			String sharpness = AppSettings.getDownloadSharpness(getActivity());

			// With no saved preference, or a single option, the last option shows, e.g. [high,
			// standard] gives standard; a saved value not on offer maps high to standard and
			// anything else to high.
			if (TextUtils.isEmpty(sharpness) || sharpnessOptions.size() == 1) {
				sharpnessView.setText(sharpnessOptions
						.get(sharpnessOptions.size() - 1));
			} else if (!sharpnessOptions.contains(sharpness)) {
				if (sharpness.equals(getString(R.string.clearness_hd))) {
					sharpnessView.setText(R.string.clearness_sd);
				} else {
					sharpnessView.setText(R.string.clearness_hd);
				}
			} else {
				sharpnessView.setText(sharpness);
			}
		}
		// From Honeycomb on, the app's executor runs the task; older systems use plain execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new LoadDownloadedTask().executeOnExecutor(VopenApp.getExecutor());
		} else {
			new LoadDownloadedTask().execute();
		}
	}

	/**
	 * Built on first use and reused; the popup is full screen and focusable, and picking an option
	 * updates the label, the saved preference and the adapter together.
	 */
	private PopupWindow getSharpnessPopup() {
		if (sharpnessPopup == null) {
			View contentView = getLayoutInflater(null).inflate(
					R.layout.sharpness_type_list, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.sharpness_type_list_view);
			FrameLayout transparent = (FrameLayout) contentView
					.findViewById(R.id.bg_trans_dismiss);
			listView.setAdapter(new SharpnessAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sharpnessView.setText(sharpnessOptions.get(position));
					AppSettings.setDownloadSharpness(getActivity(), sharpnessOptions.get(position));
					adapter.setSharpness(sharpnessOptions.get(position));

					if (sharpnessPopup != null) {
						sharpnessPopup.dismiss();
					}
				}
			});

			transparent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the transparent backdrop closes the popup without changing the
					// quality.
					sharpnessPopup.dismiss();

				}
			});
			sharpnessPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			sharpnessPopup.setAnimationStyle(R.style.menuPopupAnimation);
		}
		return sharpnessPopup;
	}

	private void startDeleteTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DeleteSelectedTask().executeOnExecutor(VopenApp
					.getExecutor());
		} else {
			new DeleteSelectedTask().execute();
		}
	}

	/**
	 * Only the first video is inspected, and a quality counts if either its URL or its Orign
	 * variant is non-empty; a first video with just HD and SD URLs gives [high, standard].
	 */
	private void buildSharpnessOptions() {
		sharpnessOptions.clear();
		List<VideoBean> videos = ((DetailBean) detail).videoList;
		if (videos != null) {
			VideoBean video = videos.get(0);
			if (!TextUtils.isEmpty(video.mp4ShdUrl)
					|| !TextUtils.isEmpty(video.mp4ShdUrlOrign)) {
				sharpnessOptions.add(getString(R.string.clearness_shd));
			}
			if (!TextUtils.isEmpty(video.mp4HdUrl)
					|| !TextUtils.isEmpty(video.mp4HdUrlOrign)) {
				sharpnessOptions.add(getString(R.string.clearness_hd));
			}
			if (!TextUtils.isEmpty(video.mp4SdUrl)
					|| !TextUtils.isEmpty(video.mp4SdUrlOrign)) {
				sharpnessOptions.add(getString(R.string.clearness_sd));
			}

		}
	}

	// Free space of the download storage minus what unfinished downloads still need
	private long computeRemainingSize() {
		List<File> downloadedFiles = new ArrayList<File>();
		Context context = VopenApp.appContext;
		long remainingSize = 0;
		try {
			downloadedFiles = FileUtils
					.getStorageDirs(context);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String internalDataPath = AssetUtil.getDownloadRootPath(VopenApp.appContext);
		File interDataFile = new File(internalDataPath);
		for (File file : downloadedFiles) {
			String downloadRootDir = file.getAbsolutePath();
			// Only the first storage dir on the same storage as the download root is measured; if
			// none matches, 0 is returned.
			if (FileUtils.isSameStorage(interDataFile, file)) {
				remainingSize = FileUtils.getAvailableSize(downloadRootDir);
				List<DownloadItem> totalList = DownloadDao
						.getAllItems(VopenApp.appContext, false);
				for (DownloadItem item : totalList) {
					if (item.state != DownloadState.DOWNLOAD_DONE) {
						// Subtracts the bytes each unfinished item still needs, e.g. 500 MB free
						// and an item of 200 MB with 50 MB done leaves 350 MB.
						remainingSize -= (item.totalSize - item.doneSize);
					}

				}
				break;
			}
		}
		return remainingSize;
	}

	/**
	 * Stores the adapter's selection as download items and reports whether free space covers them;
	 * a newer instance cancels an unfinished older one.
	 */
	class DeleteSelectedTask extends AsyncTask<Void, Void, Boolean> {

		public DeleteSelectedTask() {
			if (deleteTask != null
					&& deleteTask.getStatus() != Status.FINISHED) {
				deleteTask.cancel(true);
				deleteTask = null;
			}
			deleteTask = this;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return deleteUnfinished();
		}

		/**
		 * Remaining space is computed before the selection is added, so the selected items are not
		 * subtracted twice; the items are stored whatever the outcome. Example: 300 MB remaining
		 * against selected items of 100 MB and 250 MB (350 MB) returns false.
		 */
		protected Boolean deleteUnfinished() {
			List<DownloadItem> deleteUnfinished = adapter
					.getSelectedItems();
			long selectedSize = 0l;
			for (DownloadItem entry : deleteUnfinished) {
				selectedSize += entry.totalSize;
			}
			long deleteFinishedSize = computeRemainingSize();
			Logger.debug("SelectDownloadFrag", "去除未下载视频剩余大小->"
					+ SizeFormatter.format(deleteFinishedSize, 1, -1));
			Logger.debug("SelectDownloadFrag", "选择未下载视频大小->"
					+ SizeFormatter.format(selectedSize, 1, -1));
			DownloadDao.addDownloadItems(VopenApp.appContext,
					deleteUnfinished);
			return deleteFinishedSize >= selectedSize;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDeleteResult(result);
		}

		protected void onDeleteResult(Boolean result) {
			// With an attached activity the download service starts, the sheet closes and a dialog
			// explains a shortfall; when detached, only a toast appears on shortfall and the
			// service is not started here.
			if (getActivity() != null) {
				VopenApp.getInstance().startDownloadService();
				if (getActivity() instanceof DownloadedActivity) {
					((DownloadedActivity) getActivity()).popSelectFragment();
				} else if (getActivity() instanceof VDetail) {
					((VDetail) getActivity()).popBackStack();
				}
				if (!result) {
					DialogUtil.showConfirmDialog(getActivity(),
							getString(R.string.download_save_space),
							getString(R.string.download_no_space_message),
							getString(R.string.i_know), new DialogUtil.DialogCallback() {

								@Override
								public void onSure(Dialog dialog) {
									dialog.dismiss();
								}

								@Override
								public void onCancel(Dialog dialog) {

								}
							});
				}
			} else if (!result) {
				ToastUtil.show(R.string.download_no_space_message);
			}
		}

	}

	class LoadDownloadedTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Cancels a load still in progress so that only this newest one fills downloadedEntries.
		 */
		public LoadDownloadedTask() {
			if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = this;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadDownloaded();
		}

		/**
		 * Records of the current plid are kept when their file exists or they are not yet done; an
		 * interrupted path lookup keeps the record rather than dropping it.
		 */
		protected Void loadDownloaded() {
			if (detail == null) {
				return null;
			}
			List<DownloadItem> entries = DownloadDao.getItemsByPlid(
					getActivity(), detail.getPlid());
			downloadedEntries.clear();
			for (DownloadItem entry : entries) {
				String dirPath = "";
				try {
					dirPath = AssetUtil.getVideoFilePath(getActivity(),
							entry.plid, entry.pNumber, true, entry.getFormat());
				} catch (InterruptedException e) {
					e.printStackTrace();
					downloadedEntries.add(entry);
					continue;
				}
				// Finished entries whose file is gone are removed from the database
				if (FileUtils.exists(dirPath)
						|| entry.state != DownloadState.DOWNLOAD_DONE) {
					downloadedEntries.add(entry);
				} else {
					DownloadDatabase.deleteItem(getActivity(), entry.plid,
							entry.pNumber);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoaded(result);
		}

		/**
		 * The adapter also receives the label currently shown, so its sizes follow the chosen
		 * quality; loadTask is cleared only when a detail exists.
		 */
		protected void onLoaded(Void result) {
			if (detail != null) {
				adapter.setData(downloadedEntries,
						detail, false);
				adapter.setSharpness(sharpnessView.getText().toString());
				loadTask = null;
			}
		}

	}

	/**
	 * Rows of the quality popup; each call inflates a new view, with row height chosen by option
	 * count: one gets the big height, two the middle and three or more the small.
	 */
	class SharpnessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sharpnessOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return sharpnessOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) getLayoutInflater(null).inflate(
					R.layout.list_item_sharpness, null);
			view.setText(sharpnessOptions.get(position));
			if (getCount() == 1) {
				view.setLayoutParams(new ListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelOffset(
										R.dimen.item_sharpness_height_big)));

			} else if (getCount() == 2) {
				view.setLayoutParams(new ListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelOffset(
										R.dimen.item_sharpness_height_middle)));
			} else {
				view.setLayoutParams(new ListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelOffset(
										R.dimen.item_sharpness_height_small)));
			}
			// The option equal to the shown label is drawn green; all others are black.
			if (sharpnessView.getText().equals(sharpnessOptions.get(position))) {
				view.setTextColor(getResources().getColor(R.color.text_green));
			} else {
				view.setTextColor(Color.BLACK);
			}
			return view;
		}

	}
}
