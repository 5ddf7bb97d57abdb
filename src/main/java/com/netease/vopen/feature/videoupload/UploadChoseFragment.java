/*
 * First step of the upload flow: lets the user pick a video, checks it and hands it to
 * VideoUploadActivity. The picker button launches a system chooser with request code 1 and stays
 * disabled until the result arrives. On an OK result isValidVideo checks the duration and stores
 * the first frame, and only a passing video reaches the activity through setVideoUri followed by
 * message 0. The fragment also measures its height once to set
 * UploadPreviewFragment.editViewHeight, and a back press while uploadState is 1 asks for
 * confirmation.
 */
package com.netease.vopen.feature.videoupload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.ToastUtil;

public class UploadChoseFragment extends BaseFragment {
    private View rootView, pickerButton, compressingView;
    private VideoUploadActivity activity;
    private int uploadState = 0;
    private Dialog confirmDialog;

    public static UploadChoseFragment newInstance() {
        return new UploadChoseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host is cast to VideoUploadActivity without a check; the picker, result handling and
        // validation all call its methods.
        activity = (VideoUploadActivity) getActivity();
        rootView = inflater.inflate(R.layout.frag_upload_video_chose, container,
                false);
        pickerButton = rootView.findViewById(R.id.video_picker);
        compressingView = rootView.findViewById(R.id.video_compressing);
        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "avp_addVideo_click", null);
                // Stays disabled until onActivityResult sees request code 1, so repeated taps do
                // not open several pickers.
                pickerButton.setEnabled(false);
                // KitKat and later use ACTION_OPEN_DOCUMENT except on MIUI devices, which get
                // ACTION_PICK on the video media store; older versions use ACTION_GET_CONTENT.
                // Every branch uses request code 1.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    if (DeviceUtil.isMiuiDevice()) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        // Started through the activity, so the result first reaches the activity's
                        // onActivityResult under code 1.
                        activity.startActivityForResult(i, 1);
                    } else {
                        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        i.setType("video/*");
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        activity.startActivityForResult(i, 1);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, 1);
                }
            }
        });
        setupLayoutListener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Re-enabled for any result code, including a cancelled pick.
            pickerButton.setEnabled(true);
            if (resultCode == Activity.RESULT_OK) {
                // isValidVideo may set the first frame on the activity before setVideoUri, and
                // message 0 is posted only after both.
                Uri videoUri = data.getData();
                if (isValidVideo(videoUri)) {
                    activity.setVideoUri(videoUri);
                    activity.postEmptyMsg(0);
                }
            }
        }
    }

    private void setupLayoutListener(){
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the height is measured once, after the first layout
                // has given rootView a real size.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int viewHeight = rootView.getHeight();
                // For example, a 1000 px root on a screen where 205 dp is 410 px gives 590; the
                // result is stored in a static field of UploadPreviewFragment.
                UploadPreviewFragment.editViewHeight = viewHeight - DeviceUtil.dpToPx(activity,205);
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps the dialog from outliving the fragment's attachment to the
        // activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }


    boolean isValidVideo(Uri videoUri) {
        // The retriever is released in the finally block on every path, including the early
        // returns and exceptions.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(getActivity(), videoUri);
            // A missing duration makes Long.valueOf throw, which the catch turns into the
            // unsupported-video toast.
            long duration = Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // 仅支持125秒以内的视频
            if (duration > 125000) {
                ToastUtil.showShortToast(R.string.video_too_long);
                return false;
            } else if (duration <= 0) {
                ToastUtil.showShortToast(R.string.video_empty_or_not_support);
                return false;
            }
            //读取缩略图，最低支持4.2版本。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String rotationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int rotation = 0;
                if (rotationStr != null) {
                    // The rotation is negated before rotateAndScaleBitmap; for example, metadata
                    // 90 gives -90.
                    rotation -= Integer.parseInt(rotationStr);
                }
                // The frame at time 0 becomes the first frame that PreviewPlayFragment shows as
                // its placeholder.
                Bitmap bm = retr.getFrameAtTime(0);
                bm = ImageUtils.rotateAndScaleBitmap(rotation, bm);
                activity.setFristFrame(bm);
            }

        } catch (Exception e) {
            // Any failure, such as an unreadable URI or non-numeric metadata, returns false after
            // a toast.
            ToastUtil.showShortToast(R.string.video_empty_or_not_support);
            e.printStackTrace();
            return false;
        } finally {
            try {
                retr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void showPicker() {
        // Posts message 1 to the activity, then restores the picker and hides the compressing
        // view.
        activity.postEmptyMsg(1);
        pickerButton.setVisibility(View.VISIBLE);
        compressingView.setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPressed() {
        // Back is intercepted only while uploadState is 1; returning true consumes it until the
        // dialog is answered.
        if (uploadState == 1) {
            showExitDialog();
            return true;
        }
        return super.onBackPressed();
    }

    private void showExitDialog() {
        confirmDialog = DialogTool.showConfirmDialogByResIds(activity, R.string.video_compressing_hint, 0, R.string.video_sure_to_exit, R.string.cancel, new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog dialog) {
                // Confirming returns the screen to the picker and resets the state to 0, so the
                // next back press is not intercepted.
                showPicker();
                uploadState = 0;
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
