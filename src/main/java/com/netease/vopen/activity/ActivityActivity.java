/*
 * Hosts a web page in BrowserActivity and serves its image requests. The page's callback picks a
 * source dialog, the camera or the gallery. The chosen image is cropped in ImageClipActivity when
 * a ratio is given, then compressed and uploaded, and the resulting URL goes back to the page as
 * finishUploadImageEvent. The fields clipRatio, eventId and cameraUri carry one request across the
 * activity-result round trip, so prepareCameraCapture or pickFromGallery must store them before
 * the result arrives. The screen also shares the current URL from the menu and can ask for
 * confirmation on back; share info and close dialog are cleared whenever the page changes.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.netease.vopen.R;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.PageCloseDialogInfo;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.callback.web.BrowserListener;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.Constants;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.ImagePicker;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.photo.CameraPathUtils;
import com.netease.vopen.share.ShareController;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.util.DialogUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.media.SubtitleLoader;
import com.netease.vopen.util.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityActivity extends BrowserActivity implements NetworkCallback {

    /**
     * Crop aspect ratio for the pending image; 0 or less means upload without cropping. It is
     * reset to 0 when the camera can't open or the file to upload is missing.
     */
    private float clipRatio;
    /**
     * Page-supplied id, copied into the upload request bundle and returned to the page in the
     * dispatched JSON.
     */
    private int eventId;

    /**
     * Uri returned by CameraPathUtils.openCamera; handleCameraResult resolves it to locate the
     * captured file.
     */
    private Uri cameraUri;

    /**
     * Non-null while the current page wants back presses confirmed; set through onCloseDialogInfo
     * and cleared by resetState.
     */
    private PageCloseDialogInfo closeDialogInfo;

    public static void open(Context context, String url, String shareUrl) {
        open(context, url, shareUrl, true);
    }

    public static void open(Context context, String url, String shareUrl,
                            boolean fullScreen) {
        open(context, url, shareUrl, 0, fullScreen);
    }

    /**
     * Every overload ends here, with from defaulting to 0 and fullScreen to true in the shorter
     * ones.
     */
    public static void open(Context context, String url, String shareInfoUrl, int from,
                            boolean fullScreen) {
        Intent intent = new Intent(context, ActivityActivity.class);
        startBrowser(context, url, shareInfoUrl, from, fullScreen, BrowserType.ACTIVITY, intent);
    }

    @Override
    protected BrowserListener createBrowserListener() {
        return new ActivityCallback();
    }

    /**
     * Clears per-page share and close-dialog state and invalidates the options menu so it is
     * rebuilt for the new page.
     */
    private void resetState() {
        shareInfo = null;
        closeDialogInfo = null;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // With close info present, back only opens a confirm dialog handled by
        // PageCloseConfirmListener instead of calling super.
        if (closeDialogInfo != null) {
            DialogUtils.showConfirmDialog(this, closeDialogInfo.title, closeDialogInfo.desc,closeDialogInfo.closeButton ,closeDialogInfo.cancelButton, R.color.text_dialog_gray, R.color.text_green_color, new PageCloseConfirmListener(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_share:

                // Without shareInfo a tip is shown, and the item still counts as handled.
                if (null != shareInfo) {
                    // The controller is created on first share and reused afterwards.
                    if (null == shareController) {
                        shareController = new ShareController(this, getSupportFragmentManager(), ShareDialog.ShareCallback.ACTIVITY);
                    }
                    shareInfo.type = 9;
                    // The current page URL becomes both the shared item's id and the url of the
                    // tracked click event.
                    shareInfo.typeId = browser.getUrl();
                    shareInfo.contentType = 12;
                    shareController.share(shareInfo);

                    Map<String, String> map = new HashMap<>();
                    map.put("url", browser.getUrl());
                    EventTracker.onEvent(this, "ppp_share_click", map);
                } else {
                    showTip("分享信息获取失败");
                }

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are routed, so a cancelled camera, crop or gallery leaves clipRatio and
        // eventId as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case 101:
                    handleCameraResult();
                    break;
                // clipped image
                case 1001:
                    // The cropped file's path comes back from ImageClipActivity under
                    // result_image_path.
                    handleImagePath(data.getStringExtra("result_image_path"));
                    break;
                // gallery pick
                case 1002:
                    if (data != null) {
                        handlePickedUri(data.getData());
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 0) {
            cameraUri = null;
        }
    }

    private void showImageSourceDialog(float clipRatio, int eventId) {
        DialogUtils.showCustomDialog(this, R.layout.select_img_dialog, new ImageSourceDialogListener(this, clipRatio, eventId));
    }

    /**
     * Stores the clip ratio and event id for the result handlers and opens the camera, whose shot
     * returns as request 101. If the camera can't be opened, both are reset to 0.
     */
    final void prepareCameraCapture(float clipRatio, int eventId) {
        this.clipRatio = clipRatio;
        this.eventId = eventId;

        // A timestamped name keeps each capture in its own file under FilePaths.imageDir.
        String name = Constants.IMAGE_PREFIX + System.currentTimeMillis() + ".jpeg";

        cameraUri = CameraPathUtils.openCamera(this, FilePaths.imageDir + name);
        if (cameraUri == null) {
            this.clipRatio = 0f;
            this.eventId = 0;
        }
    }

    private void handleCameraResult() {
        // An empty resolved path or a missing file both show the camera error toast and upload
        // nothing.
        String path = FileUtils.getPathFromUri(this, cameraUri);
        if (StringUtils.isEmpty(path)) {
            ToastUtils.show(R.string.error_open_camera);
        } else {

            File mCameraFile = new File(path);
            if (mCameraFile.exists()) {

                Logger.debug("ActivityActivity", path);
                // A positive ratio sends the photo to ImageClipActivity, whose result returns as
                // request 1001 and is uploaded by handleImagePath; otherwise it is compressed and
                // uploaded at once.
                if (clipRatio > 0) {
                    ImageClipActivity.start(this, path, clipRatio, 1001);
                } else {
                    uploadImage(compressImage(path), eventId);
                }

            } else {
                ToastUtils.show(R.string.error_open_camera);
            }
        }
    }

    /**
     * Stores ratio and id as prepareCameraCapture does, then opens a single-image picker without a
     * camera tile; the pick returns as request 1002.
     */
    final void pickFromGallery(float clipRatio, int eventId) {
        this.clipRatio = clipRatio;
        this.eventId = eventId;

        ImagePicker.with(ActivityActivity.this)
                .count(1)
                .showCamera(false)
                .imageEngine(new FrescoEngine())
                .start(1002);
    }

    /**
     * A null Uri does nothing. Cropping receives the Uri itself, while the direct upload first
     * resolves it to a file path.
     */
    private void handlePickedUri(Uri uri) {
        if (uri != null) {
            if (clipRatio > 0) {
                ImageClipActivity.start(ActivityActivity.this, uri,
                        clipRatio, 1001);
            } else {
                uploadImage(compressImage(SubtitleLoader.getPathFromUri(ActivityActivity.this,
                        uri)), eventId);
            }
        }
    }

    private void handleImagePath(String path) {
            uploadImage(compressImage(path), eventId);
    }

    /**
     * Falls back to the original path when ImageCompressUtil returns an empty result, so an
     * uncompressed file is still uploaded.
     */
    private String compressImage(String path) {
        String result = ImageCompressUtil.compress(path, 1024);
        return !TextUtils.isEmpty(result) ? result : path;
    }

    /**
     * Here 101 is the network request code matched in onPreExecute and networkCallBack. eventId
     * travels in the bundle and comes back with the response, so the page gets this request's id
     * even if the field has changed since. A missing file resets the pending state and sends
     * nothing.
     */
    private void uploadImage(String path, int eventId) {
        File mBitmapFile = new File(path);
        if (mBitmapFile.exists()) {
            List<File> fileArrayList = new ArrayList<>();
            fileArrayList.add(mBitmapFile);

            Bundle bundle = new Bundle();
            bundle.putInt("eventID", eventId);
            NetworkManager.getInstance().request(this, 101,
                    bundle, ApiUrls.UPLOAD_IMAGE_URL, fileArrayList);
        } else {
            clipRatio = 0f;
            this.eventId = 0;
        }
    }

    private void handleUploadResponse(NetResponse response, Bundle bundle) {
        // The loading view started in onPreExecute is stopped for every outcome.
        stopLoading();
        switch (response.code) {
            case 200:
                UploadImageBean imageBean = response.parse(UploadImageBean.class);
                if (imageBean != null) {
                    // only the first uploaded image is reported to the page
                    for (Map.Entry<String, ImageBean> entry : imageBean.data.entrySet()) {
                        // An empty URL dispatches nothing, yet the loop still stops after this
                        // first entry.
                        String imgUrl = entry.getValue().getOringinalUrl();
                        int eventId = bundle.getInt("eventID");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("url", imgUrl);
                                json.put("eventID", eventId);

                                browser.dispatchEvent("finishUploadImageEvent", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
                break;
            // -1 is shown as a network error; any other code shows the server's message.
            case -1:
                ToastUtils.show(R.string.network_error);
                break;
            default:
                ToastUtils.show(response.message);
                break;
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        // Only the image upload shows a loading view.
        if (requestCode == 101) {
            showLoading(getString(R.string.uploading_img));
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle,
                                NetResponse response) {

        switch (requestCode) {
            case 101:
              handleUploadResponse(response, bundle);
                break;
            default:
                break;
        }

    }

    private void setCloseDialogInfo(PageCloseDialogInfo info) {
        closeDialogInfo = info;
    }

    private class ActivityCallback extends BrowserCallback {

        @Override
        public void onAction(int type, float clipRatio, int eventId) {
            // Type 0 lets the user choose the source, 1 opens the camera and 2 the gallery; other
            // values are ignored.
            switch (type) {
                case 0:
                    showImageSourceDialog(clipRatio, eventId);
                    break;
                case 1:
                    prepareCameraCapture(clipRatio, eventId);
                    break;
                case 2:
                    pickFromGallery(clipRatio, eventId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCloseDialogInfo(PageCloseDialogInfo info) {
            setCloseDialogInfo(info);
        }

        @Override
        public void onPageChanged(String title, boolean showTitle) {
            super.onPageChanged(title, showTitle);

            // Each new page drops the previous page's share info and close confirmation.
            resetState();
        }
    }

}
