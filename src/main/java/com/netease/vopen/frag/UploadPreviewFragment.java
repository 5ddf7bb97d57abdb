/*
 * Drives the title-and-description step of a video upload and the upload itself. After the user
 * confirms, it asks the server how much of the file, keyed by its MD5, is already stored. It then
 * either submits the metadata straight away or hands the file to VideoUploader. Uploader callbacks
 * post to UploadHandler, which updates the shared progress view and runs retries. uploadState (0
 * idle, 1 progressing, 2 error, 3 success) is read and written by the callbacks, dialogs, back
 * handling and network listener. bindViews must run before setupListeners, because the listeners
 * use the views it finds.
 */
package com.netease.vopen.frag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.VideoUploadActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.app.VopenApp.NetworkListener;
import com.netease.vopen.beans.UploadStatusBean;
import com.netease.vopen.config.UrlConstants;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.upload.VideoUploader;
import com.netease.vopen.net.upload.VideoUploader.UploadListener;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.dialog.DialogUtil.DialogCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.SizeFormatter;
import com.netease.vopen.util.SpeedMeter;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.progressbar.SaundProgressBar;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class UploadPreviewFragment extends BaseFragment implements View.OnClickListener {
	// Height applied to the edit view when positive
	public static int editHeight = 0;

	private PreviewPlayFragment previewPlayer;
	private VideoUploadActivity activity;
	private RelativeLayout editView;
	private EditText titleInput, descriptionInput;
	private TextView countView;
	private View uploadButton, uploadingView;
	private SaundProgressBar progressBar;
	private TextView velocityView;
	private UploadHandler handler;
	/**
	 * Registered with the application in setupListeners and removed in onDetach, so it never
	 * outlives the fragment's attachment.
	 */
	private NetworkListener connectionListener;
	private View rootView;
	/**
	 * Holds only the most recently shown confirm dialog; each show method overwrites it, so
	 * handleUploadState and onDetach can dismiss just that one.
	 */
	private Dialog dialog;
	private int uploadState = 0; // 0: idle, 1: progressing, 2: error, 3: success
	// user allow upload while in 2G/3G now?
	private boolean mobileConfirmed = false;
	/**
	 * True between onResume and onPause; if the submit succeeds while paused, the success message
	 * to the activity waits until onResume.
	 */
	private boolean isResumed = false;

	private TextWatcher descriptionWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the length before trimming, so pasting 53 characters briefly shows
			// 53. delete(50, 53) then re-fires this watcher with length 50, which shows 50 in red;
			// at 50, delete(50, 50) changes nothing.
			int length = s.toString().length();
			countView.setText(getString(R.string.video_write_count, length));
			if (length >= 50) {
				s.delete(50, length);
				countView.setTextColor(getResources().getColor(R.color.red));
			} else {
				countView.setTextColor(getResources().getColor(R.color.content_color));
			}
			// The button is enabled only when both fields have non-whitespace text. titleWatcher
			// repeats the check, so whichever field changes last decides.
			if (TextUtils.isEmpty(titleInput.getText().toString().trim()) || TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
				if (uploadButton.isEnabled())
					uploadButton.setEnabled(false);
			} else {
				if (!uploadButton.isEnabled())
					uploadButton.setEnabled(true);
			}
		}
	};

	private TextWatcher titleWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(titleInput.getText().toString().trim()) || TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
				if (uploadButton.isEnabled())
					uploadButton.setEnabled(false);
			} else {
				if (!uploadButton.isEnabled())
					uploadButton.setEnabled(true);
			}
		}
	};

	private NetworkCallback uploadCallback = new NetworkCallback() {

		@Override
		public void onPreExecute(int what) {
			// Each request starts from idle, so a response handler that fails leaves the state at
			// 0 rather than 1.
			uploadState = 0;
		}

		@Override
		public void networkCallBack(int request, Bundle extras, NetResponse response) {
			// Request 0 is the MD5 check sent by requestUploadInfo; request 1 is the metadata POST
			// sent by submitVideo.
			if (request == 0) {
				if (response.statusCode == HttpURLConnection.HTTP_OK) {
					UploadStatusBean bean = response.parse(UploadStatusBean.class);
					// finished == 1 means the server already holds the whole file, so no bytes are
					// sent and the returned vid is submitted with the current text.
					if (bean.finished == 1) {
						Logger.log("uploadFile", "finished");
						submitVideo(bean.vid, titleInput.getText().toString(), descriptionInput.getText().toString());
					} else {
						try {
							// Starts VideoUploader with the file path, MD5 and the server-reported
							// uploadSize; uploadListener receives its start, progress and result
							// callbacks.
							VideoUploader.upload(UrlConstants.UPLOAD_FILE_URL, activity.getVideoPath(),
									activity.getVideoMd5(), bean.uploadSize, 2 * 1024 * 1024, uploadListener);
						} catch (Exception e) {
							uploadState = 0;
							showUploadFailDialog();
							e.printStackTrace();
						}
					}
				} else {
					uploadState = 0;
					// A failed check while logged out only hides progress and shows a toast; a
					// logged-in user gets the retry dialog.
					if (!VopenApp.isLoggedIn()) {
						setProgressVisible(false);
						ToastUtil.showToast(R.string.account_not_login);
					} else {
						showUploadFailDialog();
					}
				}
			} else if (request == 1) {
				if (activity != null) {
					if (response.statusCode == HttpURLConnection.HTTP_OK) {
						// State 3 is set even while paused, so onResume can send the same success
						// message later.
						uploadState = 3;
						if (isResumed)
							activity.sendStateMessage(2);
					} else {
						uploadState = 0;
						setProgressVisible(false);
						ToastUtil.showToast(response.message);
					}
				}
			}
		}

		@Override
		public void onCancelled(int what) {

		}
	};

	private UploadListener uploadListener = new UploadListener() {

		@Override
		public void onStart() {
			uploadState = 1;
			handler.sendEmptyMessage(UploadHandler.MSG_WHAT_START);
			Logger.log("uploadFile", "start");
		}

		@Override
		public void onResult(int type, Object object) {
			// Type 0 carries the vid in object. Types 1 and 2 both lead to a retry.
			switch (type) {
			case 0:
				Logger.log("uploadFile", "finished");
				if (activity != null && titleInput != null && descriptionInput != null) {
					// The local record for this MD5 is cleared before submitting, because the file
					// is complete.
					VideoUploader.clearUploadRecord(activity.getVideoMd5());
					submitVideo(object.toString(), titleInput.getText().toString(), descriptionInput.getText().toString());
				}
				break;
			case 1:
				Logger.log("uploadFile", "error");
				// fall through
			case 2:
				// Only a failure while progressing schedules a retry. Moving to state 2 keeps
				// later failure callbacks from queuing more retries.
				if (uploadState == 1) {
					uploadState = 2;

					// After mobile data was accepted, the retry runs at once; otherwise it waits 5
					// seconds. The retry calls handleUploadState, which with state 2 shows the
					// fail dialog.
					if (mobileConfirmed) {
						handler.sendEmptyMessage(UploadHandler.MSG_WHAT_RETRY);
					} else {
						handler.sendEmptyMessageDelayed(UploadHandler.MSG_WHAT_RETRY, 5 * 1000);
					}
				}
				break;
			}
		}

		@Override
		public void onProgress(int percent) {
			// what 0 is the speed tick and negative values are control codes, so a percent such as
			// 37 is posted as what 37 and lands in the handler's default branch. 0 is skipped to
			// avoid the clash.
			if (percent != 0)
				handler.sendEmptyMessage(percent);
		}

		@Override
		public void onCancel() {

		}

	};

	public static UploadPreviewFragment newInstance() {
		return new UploadPreviewFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be VideoUploadActivity; any other host throws
		// ClassCastException here.
		activity = (VideoUploadActivity) getActivity();
		rootView = inflater.inflate(R.layout.frag_upload_video_preview, container, false);
		editView = (RelativeLayout) rootView.findViewById(R.id.video_edit_view);
		adjustEditHeight();

		previewPlayer = (PreviewPlayFragment) getChildFragmentManager().findFragmentById(R.id.preview_player);
		return rootView;
	}

	// 设置输入面板的内容区域高度
	private void adjustEditHeight() {
		// editHeight is static; a value of 0 or less keeps the layout's own height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editView.getLayoutParams();
		if (editHeight > 0) {
			params.height = editHeight;
		}
		editView.setLayoutParams(params);
	}

	private void bindViews() {
		titleInput = (EditText) rootView.findViewById(R.id.video_title);
		descriptionInput = (EditText) rootView.findViewById(R.id.video_description);
		countView = (TextView) rootView.findViewById(R.id.count_view);
		countView.setText(getString(R.string.video_write_count, 0));

		uploadButton = rootView.findViewById(R.id.video_upload_btn);

		// The uploading overlay belongs to the activity's layout, not rootView, so
		// setProgressVisible shows and hides a view outside this fragment.
		uploadingView = activity.findViewById(R.id.video_uploading_view);
		progressBar = (SaundProgressBar) uploadingView.findViewById(R.id.video_uploading_progress);
		velocityView = (TextView) uploadingView.findViewById(R.id.video_uploading_velocity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews();
		setupListeners();
	}

	private void setupListeners() {
		// Created on the main thread in onViewCreated, so messages posted from uploader callbacks
		// are handled on the main looper.
		handler = new UploadHandler(this);

		uploadingView.setOnClickListener(this);

		titleInput.addTextChangedListener(titleWatcher);
		descriptionInput.addTextChangedListener(descriptionWatcher);

		uploadButton.setOnClickListener(this);

		// check networkstate changed
		connectionListener = new NetworkListener() {

			@Override
			public void onNetworkAvailable() {
				// If the network comes back on mobile data during an upload the user has not
				// approved, the upload stops and the user is asked to approve.
				if ((uploadState == 1) && !mobileConfirmed
						&& VopenApp.getInstance().isMobileConnected()) {
					resetUpload();
					showMobileDataDialog();
				}
			}
		};
		VopenApp.getInstance().addNetworkListener(connectionListener);

		previewPlayer.setVideoId(activity.getVideoPath());
		setupProgressBar();
	}

	private void setupProgressBar() {
		Drawable d = getResources().getDrawable(R.drawable.progress_indicator);
		// Bounds the progress indicator drawable to 36 × 18 dp.
		d.setBounds(new Rect(0, 0, ScreenUtils.dpToPx(VopenApp.appContext, 36), ScreenUtils.dpToPx(
				VopenApp.appContext, 18)));
		progressBar.setProgressIndicator(d);
		progressBar.setProgress(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// The shared overlay is shown again only while an upload is in progress.
		setProgressVisible(uploadState == 1);
		// if upload succeeded, notify the activity
		if (uploadState == 3 && activity != null) {
			activity.sendStateMessage(2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_upload_btn:
			Analytics.onEvent(VopenApp.appContext, "pvp_upload_click", null);
			hideKeyboard();
			showSubmitDialog();
			break;
		}
	}

	// call this method when start upload
	private void startUpload() {
		// handleUploadState may show a dialog and refuse instead. Only when it allows the start is
		// the overlay shown and the MD5 check sent.
		if (handleUploadState()) {
			setProgressVisible(true);
			requestUploadInfo();
		}
	}

	// stop current upload
	private void resetUpload() {
		uploadState = 0;
		// Stops the uploader for this MD5 and cancels both the check and submit requests, so
		// neither late response changes uploadState.
		VideoUploader.cancelUpload(activity.getVideoMd5());
		NetworkManager.getInstance().cancelRequest(uploadCallback, 0);
		NetworkManager.getInstance().cancelRequest(uploadCallback, 1);
	}

	private void requestUploadInfo() {
		Map<String, String> header = new HashMap<String, String>(1);
		header.put("urs-id", VopenApp.getUserEmail());
		NetworkManager.getInstance().startRequest(uploadCallback, 0, null, buildCheckUrl(), header);
	}

	private String buildCheckUrl() {
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("md5", activity.getVideoMd5());
		return StringUtils.buildUrl(UrlConstants.UPLOAD_CHECK_URL, params);
	}

	/**
	 * Gates starting and retrying, and returns true when not visible. On mobile data without
	 * approval, it prompts and refuses. With approval, state 2 shows the fail dialog and state 1
	 * refuses, so a second start is not added. With no network, it shows the error dialog. On
	 * other networks, state 2 shows the fail dialog and refuses.
	 */
	protected boolean handleUploadState() {
		boolean startUpload = true;
		if (isVisible()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (VopenApp.getInstance().isMobileConnected()) {
				if (!mobileConfirmed) {
					uploadState = 0;
					showMobileDataDialog();
					startUpload = false;
				} else if (uploadState != 0) {
					if (uploadState == 2) {
						uploadState = 0;
						showUploadFailDialog();
					}
					startUpload = false;
				}
			} else if (!VopenApp.getInstance().isNetworkConnected()) {
				showUploadErrorDialog();
				uploadState = 0;
				startUpload = false;
			} else {
				if (uploadState == 2) {
					showUploadFailDialog();
					uploadState = 0;
					startUpload = false;
				}
			}
		}
		return startUpload;
	}

	private void submitVideo(String vid, String title, String description) {
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("vid", vid);
		map.put("title", title);
		map.put("description", description);
		NetworkManager.getInstance().startPostRequest(uploadCallback, 1, null, UrlConstants.UPLOAD_SUBMIT_URL, map, null);

	}

	private void setProgressVisible(boolean visible) {
		// The isShown check skips setting VISIBLE again when the overlay is already on screen.
		if (visible && !uploadingView.isShown()) {
			uploadingView.setVisibility(View.VISIBLE);
		} else if (!visible) {
			uploadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		VopenApp.getInstance().removeNetworkListener(connectionListener);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		setProgressVisible(false);
	}

	@Override
	public boolean onBackPressed() {
		boolean backPressed = true;
		// Idle and uploading each ask for confirmation and consume the key. Error and success
		// states fall back to the base handling.
		switch (uploadState) {
		case 0:
			showExitEditDialog();
			break;
		case 1:
			showExitUploadDialog();
			break;
		default:
			backPressed = super.onBackPressed();
			break;
		}
		return backPressed;
	}

	private void hideKeyboard() {
		View focusView = activity.getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			focusView.clearFocus();
		}
	}

	private void showSubmitDialog() {
		// Pauses the preview so playback doesn't continue behind the dialog.
		previewPlayer.onPause();
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_submit_hint, 0, R.string.video_sure_to_submit2, R.string.cancel, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				startUpload();
				dialog.dismiss();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void showExitUploadDialog() {
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_uploading_hint, 0, R.string.video_sure_to_exit, R.string.cancel, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				// Also clears the state here, because the next line calls cancel before the
				// overlay is hidden.
				uploadState = 0;
				resetUpload();
				setProgressVisible(false);
				dialog.dismiss();
				Analytics.onEvent(VopenApp.appContext, "uvp_cancel04_click", null);
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void showExitEditDialog() {
		previewPlayer.onPause();
		hideKeyboard();
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_upload_edit_hint, 0, R.string.video_sure_to_exit, R.string.cancel, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				resetUpload();
				activity.sendStateMessage(3);
				dialog.dismiss();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void showMobileDataDialog() {
		setProgressVisible(false);
		mobileConfirmed = false;
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_upload_2g3g_hint, 0, R.string.video_continue, R.string.cancel, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				mobileConfirmed = true;
				startUpload();
				dialog.dismiss();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
				Analytics.onEvent(VopenApp.appContext, "uvp_cancel01_click", null);
			}
		});
	}

	private void showUploadFailDialog() {
		setProgressVisible(false);
		// The labels are passed as (cancel, retry), so onSure matches the cancel button and
		// onCancel starts the retry.
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_upload_fail_hint, 0, R.string.cancel, R.string.video_retry, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				dialog.dismiss();
				Analytics.onEvent(VopenApp.appContext, "uvp_cancel02_click", null);
			}

			@Override
			public void onCancel(Dialog dialog) {
				startUpload();
				dialog.dismiss();
			}
		});
	}

	private void showUploadErrorDialog() {
		setProgressVisible(false);
		// Same label order as the fail dialog: onCancel is the continue button and restarts the
		// upload.
		dialog = DialogUtil.showConfirmDialog(activity, R.string.video_upload_err_hint, 0, R.string.cancel, R.string.video_continue, new DialogCallback() {

			@Override
			public void onSure(Dialog dialog) {
				dialog.dismiss();
				Analytics.onEvent(VopenApp.appContext, "uvp_cancel03_click", null);
			}

			@Override
			public void onCancel(Dialog dialog) {
				startUpload();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Holds the fragment weakly so delayed retry and tick messages don't keep it alive, and drops
	 * messages while it isn't visible. Codes: -2 start, -1 retry, 0 speed tick every 1500 ms, 1 to
	 * 99 progress percent.
	 */
	private static class UploadHandler extends Handler {

		public static final int MSG_WHAT_START = -2;
		public static final int MSG_WHAT_RETRY = -1;
		private WeakReference<UploadPreviewFragment> fragmentRef;

		public UploadHandler(UploadPreviewFragment fragment) {
			fragmentRef = new WeakReference<UploadPreviewFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UploadPreviewFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isVisible())
				return;
			switch (msg.what) {
			case MSG_WHAT_START:
				fragment.progressBar.setVisibility(View.VISIBLE);
				fragment.velocityView.setVisibility(View.VISIBLE);
				SpeedMeter.reset();
				SpeedMeter.startSampling();
				// Starts the self-rescheduling speed tick; each tick reads the sample taken since
				// the previous one.
				sendEmptyMessageDelayed(0, 1500);
				break;
			case MSG_WHAT_RETRY:
				fragment.handleUploadState();
				break;
			case 0:
				if (fragment.uploadState == 1) {
					String velocity = SizeFormatter.format(SpeedMeter.getSpeed(), 2, 5) + "/s";
					SpeedMeter.startSampling();
					fragment.velocityView.setText(velocity);
					sendEmptyMessageDelayed(0, 1500);
				} else {
					// When the upload is no longer progressing, the tick loop stops and the meter
					// is cleared.
					removeMessages(0);
					SpeedMeter.reset();
				}
				break;
			default:
				// Progress only moves forward and stays below 100. For example, at 40, a late
				// message of 38 is ignored; 100 itself is never drawn.
				if (fragment.progressBar.isShown() && msg.what > fragment.progressBar.getProgress() && msg.what < 100) {
					fragment.progressBar.setProgress(msg.what);
				}
				break;
			}
		}
	}
}
