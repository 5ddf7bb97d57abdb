/*
 * Runs the video upload page: it previews the chosen video, collects a title and a description,
 * and uploads the file once the user confirms. A confirm leads to submitUpload, which checks the
 * network and then asks the server for this file's upload status (request 0). The reply either
 * submits the video info at once or starts VideoUploader from the offset the server reports.
 * Upload events change the shared uploadState and post messages to PreviewHandler, which draws
 * progress and speed. A finished upload is submitted as request 1, and success sends message 2 to
 * the activity, deferred until onResume if the page is paused.
 */
package com.netease.vopen.feature.videoupload;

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
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.UploadStatusBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.upload.VideoUploader;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.TrafficUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.progressbar.SaundProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UploadPreviewFragment extends BaseFragment implements View.OnClickListener {

    private VideoUploadActivity activity;
    private View rootView;
    private PreviewPlayFragment previewFragment = null;
    /**
     * Read by onBackPressed, checkNetworkState, the network listener and the speed tick. It is
     * written by the upload listener, both request callbacks and the dialogs, so each transition
     * also decides what the back key does next.
     */
    private int uploadState = 0;//0-to upload,1-uploading,2-uploading failed,3-uploading finished,
    private RelativeLayout editView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView countView;
    private View uploadButton;
    private View uploadingView;
    private SaundProgressBar progressBar;
    private TextView velocityView;
    private Dialog dialog;
    /**
     * Becomes true only when the user accepts the mobile-data dialog, and is reset to false each
     * time that dialog is shown. While it is false, a switch to mobile data during an upload
     * cancels the upload.
     */
    private boolean mobileConfirmed = false;
    /**
     * Lets the info-submission callback move the activity on only while this page is in front.
     * Otherwise onResume does it later, because uploadState is by then 3.
     */
    private boolean resumed = false;
    private NetworkMonitor2.NetworkChangeListener networkListener;
    private PreviewHandler handler;
    /**
     * Static, so one value is shared by every instance of this fragment. updateEditViewHeight
     * applies it only when it is positive and otherwise keeps the layout's own height.
     */
    public static int editViewHeight = 0;

    public static UploadPreviewFragment newInstance() {
        return new UploadPreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a VideoUploadActivity, or this cast throws. Many later steps use its
        // MD5, video path and postEmptyMsg.
        activity = ((VideoUploadActivity) getActivity());
        rootView = inflater.inflate(R.layout.frag_upload_video_preview, container, false);
        editView = (RelativeLayout) rootView.findViewById(R.id.video_edit_view);
        updateEditViewHeight();
        // Found through the child fragment manager, so the inflated layout must contain
        // preview_player. initListeners calls loadVideo on it without a null check.
        previewFragment = (PreviewPlayFragment) getChildFragmentManager().findFragmentById(R.id.preview_player);
        return rootView;
    }

    private void updateEditViewHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editView
                .getLayoutParams();
        if (UploadPreviewFragment.editViewHeight > 0) {
            params.height = UploadPreviewFragment.editViewHeight;
        }
        editView.setLayoutParams(params);
    }

    private void bindViews() {
        titleEdit = (EditText) rootView.findViewById(R.id.video_title);
        descriptionEdit = (EditText) rootView.findViewById(R.id.video_description);
        countView = (TextView) rootView.findViewById(R.id.count_view);
        // The counter starts at 0 to match the empty description field.
        countView.setText(getString(R.string.video_write_count, 0));
        uploadButton = rootView.findViewById(R.id.video_upload_btn);
        // The uploading overlay is looked up in the activity, not in rootView. Showing or hiding
        // it affects the whole screen, which is why onDetach hides it again.
        uploadingView = activity.findViewById(R.id.video_uploading_view);
        progressBar = (SaundProgressBar) uploadingView.findViewById(R.id.video_uploading_progress);
        velocityView = (TextView) uploadingView.findViewById(R.id.video_uploading_velocity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // bindViews must run first, because initListeners uses the views it sets.
        initListeners();
    }

    private void initListeners() {
        // The handler has to exist before any upload can start, because every upload callback
        // posts to it.
        handler = new PreviewHandler(this);
        uploadingView.setOnClickListener(this);
        titleEdit.addTextChangedListener(titleWatcher);
        descriptionEdit.addTextChangedListener(descriptionWatcher);
        uploadButton.setOnClickListener(this);
        networkListener = new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // This only reacts while bytes are actually being sent (state 1) on a mobile
                // network the user has not yet approved. The running upload is stopped before the
                // prompt is shown.
                if (uploadState == 1 && !mobileConfirmed && NetworkUtil2.isMobileNetwork()) {
                    cancelUpload();
                    showMobileDataDialog();
                }
            }
        };
        // Registered on a shared monitor; onDetach removes it again.
        NetworkMonitor2.getInstance().addListener(networkListener);
        previewFragment.loadVideo(activity.getVideoPath());
        // The indicator is sized 36 by 18 dp. Progress starts at 0 because the handler only ever
        // moves the bar forward.
        setupProgressIndicator();
    }

    private void setupProgressIndicator() {
        Drawable indicatorImg = getResources().getDrawable(R.drawable.progress_indicator);
        Rect bounds = new Rect(0, 0, DeviceUtil.dpToPx(VopenApplicationLike.context(), 36),
                DeviceUtil.dpToPx(VopenApplicationLike.context(), 18));
        indicatorImg.setBounds(bounds);
        progressBar.setProgressIndicator(indicatorImg);
        progressBar.setProgress(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Shows the overlay only while bytes are being sent; in every other state the overlay is
        // hidden.
        setUploadButtonVisible(uploadState == 1);
        // Covers an info submission that succeeded while this page was paused: the callback
        // skipped message 2 then, so it is sent here.
        if (uploadState == 3 && activity != null) {
            activity.postEmptyMsg(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onClick(View v) {
        // Taps on the uploading overlay also arrive here, because it shares this listener, and
        // they are ignored.
        if (v.getId() == R.id.video_upload_btn) {
            OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "pvp_upload_click", null);
            hideKeyboard();
            showSubmitDialog();
        }
    }

    private void submitUpload() {
        // checkNetworkState shows its own dialog whenever it returns false, so nothing more is
        // done here in that case.
        if (checkNetworkState()) {
            setUploadButtonVisible(true);
            requestUploadStatus();
        }
    }

    /**
     * Resets the state and stops both the byte upload for this MD5 and any pending status or info
     * request. With state 0 the next speed tick stops itself, and a failure event that arrives
     * later is ignored.
     */
    private void cancelUpload() {
        uploadState = 0;
        VideoUploader.cancel(activity.getMD5());
        NetworkManager.getInstance().cancelRequest(uploadCallback, 0);
        NetworkManager.getInstance().cancelRequest(uploadCallback, 1);
    }

    // 1. ---------------------------------------------- uploadCallback ----------------------------------------------//
    private void requestUploadStatus() {
        Map<String, String> headerMap = new HashMap<String, String>(1);
        // If the status query fails, the callback uses the login state to choose between a retry
        // dialog and a not-logged-in toast.
        headerMap.put("urs-id", LoginUserInfo.getUrsId());
        NetworkManager.getInstance().getRequest(uploadCallback, 0,
                null, buildStatusUrl(),
                headerMap);
    }

    private String buildStatusUrl() {
        Map<String, String> paramMap = new HashMap<String, String>(1);
        // The MD5 is the key for this file in the status query, and VideoUploader.cancel and
        // removeRecord use the same key.
        paramMap.put("md5", activity.getMD5());
        return TextUtil.buildParamString(ApiEndpoints.uploaderCheckStatusUrl, paramMap);
    }

    private NetworkCallback uploadCallback = new NetworkCallback() {
        @Override
        public void onPreExecute(int requestId) {
            // Runs for both request ids. While the info submission (request 1) is in flight,
            // uploadState is therefore 0, so the back key offers the exit dialog and not the
            // cancel-upload dialog.
            uploadState = 0;
        }

        @Override
        public void networkCallBack(int requestId, Bundle data, NetResponse response) {
            // request 0: upload status query, request 1: video info submission
            if (requestId == 0) {
                if (response.code == 200) {
                    UploadStatusBean bean = response.parseBean(UploadStatusBean.class);
                    // The server already holds the whole file, so uploading is skipped and its vid
                    // is submitted straight away.
                    if (bean.finished == 1) {
                        UiLog.log("uploadFile", "finished");
                        submitVideoInfo(bean.vid, titleEdit.getText().toString(),
                                descriptionEdit.getText().toString());
                    } else {
                        try {
                            // Resumes from the size the server already holds, and hands events to
                            // uploadListener, whose onStart sets state 1. If upload throws here,
                            // the upload never starts and the retry dialog is shown instead.
                            VideoUploader.upload(ApiEndpoints.uploaderUploadUrl,
                                    activity.getVideoPath(),
                                    activity.getMD5(), bean.uploadSize, 2097152, uploadListener);
                        } catch (Exception e) {
                            uploadState = 0;
                            showRetryDialog();
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any code other than 200 ends the attempt.
                    uploadState = 0;
                    if (LoginHelper.isLogin()) {
                        showRetryDialog();
                    } else {
                        setUploadButtonVisible(false);
                        ToastUtil.show(R.string.account_not_login);
                    }
                }
            } else if (requestId == 1) {
                // Callbacks can arrive after the host is gone, and both branches below need it.
                if (activity == null)
                    return;
                if (response.code == 200) {
                    uploadState = 3;
                    if (resumed) {
                        activity.postEmptyMsg(2);
                    }
                } else {
                    // The info was not saved, so the overlay is hidden and the server's message is
                    // shown. The user can press upload again.
                    uploadState = 0;
                    setUploadButtonVisible(false);
                    ToastUtil.show(response.message);
                }
            }
        }

        @Override
        public void onCancelled(int requestId) {

        }
    };

    // 2. ---------------------------------------------- uploadListener ---------------------------------------------------//

    private VideoUploader.UploadListener uploadListener = new VideoUploader.UploadListener() {
        @Override
        public void onStart() {
            uploadState = 1;
            handler.sendEmptyMessage(PreviewHandler.MSG_START_TIMER);
            UiLog.log("uploadFile", "start");
        }

        @Override
        public void onResult(int event, Object obj) {
            // Event 0 is success, with obj converted to the vid string. Event 1 is logged as an
            // error and then handled exactly like 2.
            switch (event) {
                case 1:
                    UiLog.log("uploadFile", "error");
                    // falls through
                case 2:
                    // Acts only if an upload is still running, so events after a cancel do
                    // nothing. Marking state 2 makes checkNetworkState show the retry dialog on
                    // any working network. For example: state 2 on Wi-Fi leads to the retry dialog
                    // and state 0. Without mobile approval the check waits 5000 ms; with approval
                    // it runs at once.
                    if (uploadState == 1) {
                        uploadState = 2;
                        if (mobileConfirmed)
                            handler.sendEmptyMessage(PreviewHandler.MSG_CHECK_NETWORK);
                        else
                            handler.sendEmptyMessageDelayed(PreviewHandler.MSG_CHECK_NETWORK, 5000);
                    }
                    break;
                case 0:
                    UiLog.log("uploadFile", "finished");
                    // The views may already be gone when the uploader reports success.
                    if (activity != null && titleEdit != null && descriptionEdit != null) {
                        // The uploader's record for this MD5 is dropped before the info is sent.
                        VideoUploader.removeRecord(activity.getMD5());
                        submitVideoInfo(obj.toString(), titleEdit.getText().toString(),
                                descriptionEdit.getText().toString());
                    }
                    break;
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress is sent as the message id. 0 is the speed tick's id and is not sent, and
            // negative ids are the handler's commands, so only 1 to 99 reach the progress bar.
            if (progress != 0)
                handler.sendEmptyMessage(progress);
        }

        @Override
        public void onStop() {

        }
    };

    /**
     * Sent as request 1, so its reply is handled by the requestId == 1 branch of uploadCallback.
     */
    private void submitVideoInfo(String vid, String title, String description) {
        HashMap<String, String> posts = new HashMap<String, String>(3);
        posts.put("vid", vid);
        posts.put("title", title);
        posts.put("description", description);
        NetworkManager.getInstance().postRequest(uploadCallback, 1, null,
                ApiEndpoints.campusSaveVideoInfoUrl,
                posts, null);
    }

    /**
     * Despite the name, this toggles the uploading overlay. Showing it is skipped when it is
     * already on screen, and hiding it is unconditional.
     */
    private void setUploadButtonVisible(boolean visible) {
        if (visible && !uploadingView.isShown()) {
            uploadingView.setVisibility(View.VISIBLE);
        } else if (!visible) {
            uploadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay belongs to the activity, so it must be hidden here or it would outlive this
     * page. The listener is removed so the shared monitor stops calling into a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        NetworkMonitor2.getInstance().removeListener(networkListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        setUploadButtonVisible(false);
    }

    @Override
    public boolean onBackPressed() {
        // State 0 covers both editing before upload and the info-submission request, because
        // onPreExecute sets 0. Only state 1 offers to cancel, and failed or finished uploads fall
        // back to the default back handling.
        switch (uploadState) {
            case 0:
                showExitEditDialog();
                return true;
            case 1:
                showCancelUploadDialog();
                return true;
            case 2:
            case 3:
            default:
                return super.onBackPressed();
        }
    }

    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    private void showSubmitDialog() {
        // Pauses the preview player so it does not keep playing behind the dialog.
        previewFragment.onPause();
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_submit_hint,
                0,
                R.string.video_sure_to_submit2,
                R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        submitUpload();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void showCancelUploadDialog() {
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_uploading_hint,
                0,
                R.string.video_sure_to_exit,
                R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        uploadState = 0;
                        cancelUpload();
                        // cancelUpload leaves the overlay as it is, so it is hidden here.
                        setUploadButtonVisible(false);
                        dialog.dismiss();
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(),
                                "uvp_cancel04_click", null);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void showExitEditDialog() {
        previewFragment.onPause();
        hideKeyboard();
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_upload_edit_hint,
                0,
                R.string.video_sure_to_exit,
                R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        cancelUpload();
                        // Exit is handed to the activity as message 3 after any upload or request
                        // is stopped.
                        activity.postEmptyMsg(3);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void showMobileDataDialog() {
        setUploadButtonVisible(false);
        // Cleared so that any later switch to mobile data prompts again, until the user accepts
        // this dialog.
        mobileConfirmed = false;
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_upload_2g3g_hint,
                0,
                R.string.video_continue,
                R.string.cancel,
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        mobileConfirmed = true;
                        submitUpload();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(),
                                "uvp_cancel01_click", null);
                    }
                });
    }

    private void showRetryDialog() {
        setUploadButtonVisible(false);
        // The button order is swapped: the positive slot is labelled cancel and the negative slot
        // is labelled retry. So onSure only closes the dialog, and onCancel retries.
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_upload_fail_hint,
                0,
                R.string.cancel,
                R.string.video_retry,
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(),
                                "uvp_cancel02_click", null);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        submitUpload();
                        dialog.dismiss();
                    }
                });
    }

    private void showNetworkErrorDialog() {
        setUploadButtonVisible(false);
        // Same swapped button order as the retry dialog: onCancel is the continue button.
        dialog = DialogTool.showConfirmDialogByResIds(activity,
                R.string.video_upload_err_hint,
                0,
                R.string.cancel,
                R.string.video_continue,
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(),
                                "uvp_cancel03_click", null);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        submitUpload();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns true only when uploading may start now. Any open dialog is closed first, because
     * each false path that reports a problem opens a new one. When the page is not visible it
     * returns true with no check at all.
     */
    protected boolean checkNetworkState() {
        if (!isVisible()) {
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (NetworkUtil2.isMobileNetwork()) {
            if (mobileConfirmed) {
                // With mobile data approved: state 0 may start; state 1 is already uploading, so
                // it returns false with no dialog. State 2 resets to 0, shows the retry dialog and
                // falls through to state 3's break, returning false.
                switch (uploadState) {
                    case 0:
                        return true;
                    case 1:
                        break;
                    case 2:
                        uploadState = 0;
                        showRetryDialog();
                    case 3:
                        break;
                }
            } else {
                // Mobile data that has not been approved always blocks the start until the user
                // answers the prompt.
                uploadState = 0;
                showMobileDataDialog();
            }
            return false;
        } else if (NetworkUtil2.isConnected()) {
            // On a working non-mobile network, only a failed upload blocks the start, and it
            // offers a retry.
            if (uploadState == 2) {
                showRetryDialog();
                uploadState = 0;
                return false;
            }
            return true;
        } else {
            // There is no connection at all.
            showNetworkErrorDialog();
            uploadState = 0;
            return false;
        }
    }

    private TextWatcher descriptionWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is read before trimming, and s.delete fires this watcher again. For
            // example, pasting 60 characters first shows 60, deletes down to 50, and then the
            // nested call shows 50 in red.
            int len = s.toString().length();
            countView.setText(getString(R.string.video_write_count, len));
            if (len >= 50) {
                s.delete(50, len);
                countView.setTextColor(getResources().getColor(R.color.red));
            } else {
                countView.setTextColor(getResources().getColor(R.color.content_color));
            }
            // Upload is enabled only when both fields hold non-blank text; the title watcher
            // applies the same rule.
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim())
                    || TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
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
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim())
                    || TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                if (uploadButton.isEnabled())
                    uploadButton.setEnabled(false);
            } else {
                if (!uploadButton.isEnabled())
                    uploadButton.setEnabled(true);
            }
        }
    };

    /**
     * Messages are told apart by their what value: -2 starts the speed timer, -1 runs the network
     * check, 0 is the speed tick and 1 to 99 are upload progress. A weak reference lets the
     * fragment be collected while messages are still queued.
     */
    private static class PreviewHandler extends Handler {
        private static final int MSG_START_TIMER = -2;
        private static final int MSG_CHECK_NETWORK = -1;

        private WeakReference<UploadPreviewFragment> fragmentRef;

        public PreviewHandler(UploadPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadPreviewFragment fragment = fragmentRef.get();
            // Messages that arrive while the page is gone or hidden are dropped. A dropped 0 is
            // not rescheduled, so the speed loop stops until the next start.
            if (fragment == null || !fragment.isVisible()) {
                return;
            }

            // 0 refreshes the upload speed, positive values are upload progress
            switch (msg.what) {
                case MSG_START_TIMER:
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.velocityView.setVisibility(View.VISIBLE);
                    TrafficUtil.resetTrafficSample();
                    TrafficUtil.startTrafficSample();
                    // The first speed reading comes 1500 ms after the upload starts.
                    sendEmptyMessageDelayed(0, 1500);
                    break;
                case MSG_CHECK_NETWORK:
                    fragment.checkNetworkState();
                    break;
                case 0:
                    if (fragment.uploadState == 1) {
                        // The speed comes from the traffic sample since the last tick, and the
                        // sample is restarted right away so each tick covers about 1500 ms.
                        String power = FileSizeUtil.formatSize(TrafficUtil.getTxSpeed(), 2, 5) + "/s";
                        TrafficUtil.startTrafficSample();
                        fragment.velocityView.setText(power);
                        sendEmptyMessageDelayed(0, 1500);
                    } else {
                        // When the upload is no longer running, the loop ends and the sample is
                        // cleared.
                        removeMessages(0);
                        TrafficUtil.resetTrafficSample();
                    }
                    break;
                default:
                    // The bar only moves forward and never reaches 100. For example, 40 followed
                    // by 35 leaves it at 40, and 100 is ignored.
                    if (fragment.progressBar.isShown()
                            && msg.what > fragment.progressBar.getProgress()
                            && msg.what < 100) {
                        fragment.progressBar.setProgress(msg.what);
                    }
                    break;
            }
        }
    }


}
