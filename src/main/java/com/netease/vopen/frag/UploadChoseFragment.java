/*
 * Lets the user pick one video, checks it and passes it to the hosting VideoUploadActivity. A tap
 * launches a system picker chosen by API level under request code 1. onActivityResult then enables
 * the picker again, and checkVideo reads the duration and rotation to build a thumbnail for the
 * activity. After the first layout, the height left for the preview's edit area is stored in a
 * static field of UploadPreviewFragment. While state is 1, the back key asks for confirmation
 * before the picker is shown again.
 */
package com.netease.vopen.frag;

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
import com.netease.vopen.activity.VideoUploadActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.screen.ScreenUtils;

/**
 * 上传选择
 *
 */
public class UploadChoseFragment extends BaseFragment {

    private View rootView;
    private View pickerView;
    private View compressingView;
    private VideoUploadActivity uploadActivity;

    private int state = 0; // 0 默认， 1 正在压缩
    private Dialog exitDialog;

    public static UploadChoseFragment newInstance() {
        return new UploadChoseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a VideoUploadActivity, or this cast throws.
        uploadActivity = (VideoUploadActivity) getActivity();
        rootView = inflater.inflate(R.layout.frag_upload_video_chose, container, false);
        pickerView = rootView.findViewById(R.id.video_picker);
        compressingView = rootView.findViewById(R.id.video_compressing);
        pickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录统计信息
                Analytics.onEvent(VopenApp.appContext, "avp_addVideo_click", null);
                // The picker stays disabled until onActivityResult sees request code 1, which
                // stops a second tap from launching another picker.
                pickerView.setEnabled(false);
                // API 19 and above uses either the MediaStore video picker or
                // ACTION_OPEN_DOCUMENT, depending on ScreenUtils; older versions fall back to
                // ACTION_GET_CONTENT.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (ScreenUtils.useSystemVideoPicker()){
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        uploadActivity.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("video/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        uploadActivity.startActivityForResult(intent, 1);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    uploadActivity.startActivityForResult(intent, 1);
                }
            }
        });
        observeLayout();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            pickerView.setEnabled(true);
            // The uri is used only on RESULT_OK, and it is passed on only if checkVideo accepts
            // it.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (checkVideo(uri)) {
                    uploadActivity.setVideoUri(uri);
                    uploadActivity.sendStateMessage(0);
                }
            }
        }
    }

    private void observeLayout() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the height is measured only once, after
                // the first layout pass.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 205dp is subtracted from the root height: with a 1920px root at density 3, 615px
                // is removed and 1305 is stored.
                int height = rootView.getHeight() - ScreenUtils.dip2px(uploadActivity, 205);
                UploadPreviewFragment.editHeight = height;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A dialog still showing is dismissed so that it does not outlive the fragment's
        // attachment.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * 视频检测
     *
     * @param uri 视频file
     */
    boolean checkVideo(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getActivity(), uri);
            // The duration is in milliseconds, so 125000 rejects videos longer than 125 seconds.
            // Missing metadata makes Long.valueOf throw, and that is handled by the catch below.
            Long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration > 125000L) {
                ToastUtil.show(R.string.video_too_long);
                return false;
            }
            if (duration <= 0) {
                ToastUtil.show(R.string.video_empty_or_not_support);
                return false;
            }
            // The thumbnail is only made on API 17 and above; on older versions the video is
            // accepted without one.
            if (Build.VERSION.SDK_INT >= 17) {
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // The rotation is negated to undo it: "90" gives -90, and missing rotation
                // metadata gives 0.
                int rotate = rotation == null ? 0 : 0 - Integer.parseInt(rotation);
                Bitmap thumb = retriever.getFrameAtTime(0);
                uploadActivity.setThumbnail(BitmapUtils.rotateAndFitBitmap(rotate, thumb));
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.video_empty_or_not_support);
            e.printStackTrace();
            return false;
        } finally {
            // The retriever is released on every path, including the early returns.
            retriever.release();
        }
        return true;
    }

    /**
     * Shows the picker again and hides the compressing view.
     */
    public void showPicker() {
        uploadActivity.sendStateMessage(1);
        pickerView.setVisibility(View.VISIBLE);
        compressingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // While state is 1, the press is consumed and a confirm dialog is shown; otherwise the
        // base class decides.
        if (state == 1) {
            showExitDialog();
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    private void showExitDialog() {
        exitDialog = DialogUtil.showConfirmDialog(uploadActivity, R.string.video_compressing_hint, 0,
                R.string.video_sure_to_exit, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Confirming returns to the picker and resets state, so the next back
                        // press is no longer intercepted.
                        showPicker();
                        state = 0;
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

}
