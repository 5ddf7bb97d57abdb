/*
 * Composes a text post with at most one image and publishes it. An image can arrive through the
 * launch intent, the camera, the gallery, or a clip result. Each source stores a local file path
 * in imagePath and shows it in the preview. submit sends plain text directly when no image is set.
 * Otherwise it uploads the file first; when the upload succeeds, handleUploadResponse passes the
 * first returned image URL to sendMessage, which posts the text with that image's pixel size.
 * networkCallBack routes both network responses by request code and finishes the screen after a
 * successful post.
 */
package com.netease.vopen.mycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.ImageClipActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.feature.gallery.GalleryLauncher;
import com.netease.vopen.mycenter.TimeLineParamsBuilder;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.photo.CameraPathUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCPublishMsgActivity extends BaseInputActivity {
    /**
     * REQ_UPLOAD_IMG_CODE and REQ_SEND_CMT tag network requests; the remaining constants tag
     * activity results handled in onActivityResult.
     */
    private static final int REQ_UPLOAD_IMG_CODE = 0;
    private static final int REQ_SEND_CMT = 1;
    private static final int REQUEST_CODE_CLIP = 5;
    private static final int REQUEST_CODE_PIC = 8;
    private static final int REQUEST_CODE_PIC_VIEW = 9;
    private static final int REQUEST_CODE_CHOOSE_PIC = 10;
    private static final int REQ_ID_CAMERA = 101;

    /**
     * Only a type different from this value adds a "type" parameter to the publish request.
     */
    private static final int TIMELINE_TYPE_NORMAL = 0;

    private int timelineType;

    /**
     * 跳转至发表PC message页
     *
     * @param imagePath   预显示的图片本地路径，可以为null
     */
    public static void startFromActivity(Activity activity, int requestCode, String imagePath) {
        Intent intent = new Intent(activity, PCPublishMsgActivity.class);
        intent.putExtra("image_path", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, String imagePath) {
        startFromFragmentWithType(fragment, requestCode, imagePath, TIMELINE_TYPE_NORMAL);
    }

    public static void startFromFragmentWithType(Fragment fragment, int requestCode, String imagePath, int timelineType) {
        Intent intent = new Intent(fragment.getActivity(), PCPublishMsgActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("timeline_type", timelineType);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imagePath is assigned from the "image_path" extra in initExtras; a non-empty value is
        // previewed right away.
        if (!TextUtils.isEmpty(imagePath)) {
            showImagePreview();
        }
    }

    @Override
    protected void applyTitle() {
        titleView.setText(R.string.pc_edit_new_msg);
    }

    @Override
    protected void applyConfirmText() {
        confirmButton.setText(R.string.send);
    }

    @Override
    protected void applyHint() {
        inputEdit.setHint(R.string.pc_publish_new_default_text);
    }

    @Override
    protected boolean isTextRequired() {
        // Image-only posts are allowed; sendMessage checks the text only when no image URL is
        // present.
        return false;
    }

    @Override
    protected void bindClickListeners() {
        // The image preview is clickable so the user can open it full screen and remove it there.
        cameraBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public int getMaxLength() {
        return 500;
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        imagePath = getIntent().getStringExtra("image_path");
        timelineType = getIntent().getIntExtra("timeline_type", TIMELINE_TYPE_NORMAL);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device leaves landscape, the preview is redrawn from imagePath if one is set.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (!StringUtils.isEmpty(imagePath)) {
                showImagePreview();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any request, including the camera, drops the pending camera URI and skips
        // all other handling.
        if (resultCode == RESULT_CANCELED) {
            cameraUri = null;
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CLIP:
                if (resultCode == Activity.RESULT_OK) {
                    // The clip result prefers the "result_image_path" extra and falls back to the
                    // path of the returned "uri".
                    imagePath = data.getStringExtra("result_image_path");
                    Uri uri = data.getParcelableExtra("uri");
                    if (StringUtils.isEmpty(imagePath)) {
                        imagePath = uri.getPath();
                    }
                    showImagePreview();
                }
                break;
            case REQUEST_CODE_PIC:
                if (resultCode == RESULT_OK && data != null) {
                    // The chosen picture is sent on to cropping with ratio 0.53, and its result
                    // comes back as REQUEST_CODE_CLIP.
                    ImageClipActivity.startClipForUri(PCPublishMsgActivity.this, data.getData(), 0.53f, REQUEST_CODE_CLIP);
                }
                break;
            case REQUEST_CODE_PIC_VIEW:
                // An OK result from the picture viewer means the user removed the image, so the
                // preview and imagePath are cleared.
                if (resultCode == RESULT_OK) {
                    hideImagePreview();
                    imagePath = null;
                }
                break;
            case REQ_ID_CAMERA:
                if (resultCode == RESULT_OK) {
                    handleCameraResult();
                }
                break;
            case REQUEST_CODE_CHOOSE_PIC:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // The content Uri is resolved to a file path; an empty path leaves the current
                    // image untouched.
                    final String p = CameraPathUtils.getImagePath(PCPublishMsgActivity.this, uri);
                    if (!StringUtils.isEmpty(p)) {
                        // The compressed copy is used when compression returns a path, otherwise
                        // the original file is attached.
                        imagePath = ImageCompressUtil.compress(p, 1024);
                        if (StringUtils.isEmpty(imagePath)) {
                            imagePath = p;
                        }
                        showImagePreview();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img:
                PictureViewActivity.startForResult(this, "", "file://" + imagePath, REQUEST_CODE_PIC_VIEW);
                break;
            case R.id.camera_btn:
                DensityUtil.hideKeyboard(PCPublishMsgActivity.this, inputEdit);
                // The photo is written to a timestamp-named JPEG; the returned Uri is kept for
                // handleCameraResult.
                cameraUri = CameraPathUtils.openCamera(this, FilePaths.imageDir + System.currentTimeMillis() + ".jpeg");
                break;
            case R.id.photo_btn:
                DensityUtil.hideKeyboard(PCPublishMsgActivity.this, inputEdit);
                // Only one image per message, picked from the gallery.
                GalleryLauncher.launch(PCPublishMsgActivity.this, REQUEST_CODE_CHOOSE_PIC);
                break;
        }
    }

    /**
     * Reports an error when the camera Uri cannot be resolved to a path or the file does not
     * exist; otherwise it compresses the file the same way as a gallery pick.
     */
    private void handleCameraResult() {
        String path = CameraPathUtils.getImagePath(PCPublishMsgActivity.this, cameraUri);
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showToast(R.string.error_open_camera);
        } else {
            File file = new File(path);
            if (file.exists()) {
                imagePath = ImageCompressUtil.compress(path, 1024);
                if (StringUtils.isEmpty(imagePath)) {
                    imagePath = path;
                }
                showImagePreview();
            } else {
                ToastUtils.showToast(R.string.error_open_camera);
            }
        }
    }

    @Override
    protected void submit() {
        // With an image attached, it is uploaded first and the message is sent once the upload returns.
        if (StringUtils.isEmpty(imagePath)) {
            sendMessage(null);
        } else {
            uploadImage(imagePath);
        }
    }

    private void sendMessage(String imgUrl) {
        // Without an image URL, text that fails isInputValid stops here before any request.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(imgUrl) && !isInputValid(content)) {
            return;
        }

        // Left empty because the REQ_SEND_CMT response handling never reads the bundle.
        Bundle param = new Bundle();

        BitmapFactory.Options options = new BitmapFactory.Options();
        List<TimeLineItem.UserPhoto> imageList = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            // Only the bounds are decoded, from the local file rather than the uploaded one, to
            // get the size without loading pixels; an 800x600 JPEG gives width 800 and height 600.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageList = new ArrayList<>();
            TimeLineItem.UserPhoto image = new TimeLineItem.UserPhoto();
            image.imgUrl = imgUrl;
            image.width = options.outWidth;
            image.height = options.outHeight;
            imageList.add(image);
        }


        HashMap<String, String> _params = TimeLineParamsBuilder.build(content, imageList);

        // Normal posts omit "type"; a post started with type 2, for example, sends type=2.
        if (timelineType != TIMELINE_TYPE_NORMAL) {
            _params.put("type", String.valueOf(timelineType));
        }

        NetworkManager.getInstance().request(this, REQ_SEND_CMT, param,
                ApiUrls.PUBLISH_MSG_URL, _params, null);
    }

    /**
     * The parameter shadows the field; a single-file list is uploaded under REQ_UPLOAD_IMG_CODE.
     */
    private void uploadImage(String imagePath) {
        File file = new File(imagePath);
        List<File> imgFileList = new ArrayList<>();
        imgFileList.add(file);
        NetworkManager.getInstance().upload(this, REQ_UPLOAD_IMG_CODE, null, ApiUrls.UPLOAD_IMAGE_URL, imgFileList);
    }

    private void showImagePreview() {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        placeholderView.setVisibility(View.GONE);
    }

    private void hideImagePreview() {
        imageView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * On success the loading dialog is left open because sendMessage immediately starts the
     * publish request, whose callback closes it; every failure path closes it here.
     */
    private void handleUploadResponse(NetResponse result) {
        switch (result.code) {
            case -1:
                stopLoading();
                ToastUtils.showToast(R.string.network_error);
                break;
            case 200:

                UploadImageBean bean = result.parseBody(UploadImageBean.class);
                if (bean == null) {
                    stopLoading();
                    ToastUtils.showToast(R.string.uploading_img_fail);
                    break;
                }

                // Only the first entry's original URL is used, so iteration order of the returned
                // map decides which one; with an empty map nothing is sent.
                for (Map.Entry<String, ImageBean> entry : bean.data.entrySet()) {
                    String imgUrl = entry.getValue().getOringinalUrl();
                    sendMessage(imgUrl);
                    break;
                }

                break;
            default:
                stopLoading();
                ToastUtils.showToast(result.message);
                break;
        }
    }

    @Override
    public void onPreExecute(int reqCode) {
        switch (reqCode) {
            case REQ_UPLOAD_IMG_CODE:
                showLoadingCancelable(getString(R.string.uploading_img));
                break;
            case REQ_SEND_CMT:
                showLoadingCancelable(getString(R.string.sending_cmt));
                break;
        }
    }

    @Override
    public void networkCallBack(int reqCode, Bundle param, NetResponse result) {
        // Upload responses are not stopped here since a successful upload continues into the send
        // step.
        switch (reqCode) {
            case REQ_UPLOAD_IMG_CODE:
                handleUploadResponse(result);
                break;
            case REQ_SEND_CMT:
                // Publish responses always end the loading dialog; only code 200 returns RESULT_OK
                // and closes the screen.
                stopLoading();
                switch (result.code) {
                    case -1:
                        ToastUtils.showToast(R.string.network_error);
                        break;
                    case 200:
                        ToastUtils.showToast(R.string.send_cmt_su);
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        ToastUtils.showToast(result.message);
                        break;
                }
                break;
        }
    }
}
