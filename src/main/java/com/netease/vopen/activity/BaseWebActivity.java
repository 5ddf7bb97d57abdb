/*
 * Base for web pages that talk to a JavaScript bridge. JsCallback receives page requests and
 * updates the share menu, the exit confirmation, the picture preview and the photo flows, while
 * subclasses supply the page type, how JSON reaches a named page callback, and back handling. A
 * photo request stores its crop aspect and callback name, then passes through permission
 * listeners, the camera or the picker, an optional clip screen, compression and an upload. The
 * upload's bundle carries the callback name back to handleUploadResponse, which returns the image
 * URL to the page. Login results and EventBus share results are also sent to named page callbacks
 * as JSON.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.vopen.R;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.ad.CallbackAdapter;
import com.netease.vopen.ad.VopenJSBridge;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ExitDialogInfo;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.PhotoPicker;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.WeiboManager;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.type.PageLocation;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.download.storage.CourseFileUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.photo.CameraPathUtils;
import com.netease.vopen.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebActivity extends BasePermissionActivity implements NetworkCallback {

    /**
     * Network request id for image uploads, passed to uploadFiles and matched in onPreExecute and
     * networkCallBack.
     */
    private static final int REQUEST_CODE_UPLOAD_IMAGE = 101;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 101;
    /**
     * Activity request codes. Crop results come from ImageClipActivity, pick results come from the
     * photo picker, and login results go to handleLoginResult whatever their result code.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 1001;
    private static final int REQUEST_CODE_PICK_IMAGE = 1002;
    private static final int REQUEST_OPEN_LOGIN = 10001;

    /**
     * Set by CameraPermissionListener when the camera opens; launchCamera resolves the captured
     * file from it, and a cancelled result clears it.
     */
    Uri cameraImageUri;
    /**
     * Name of the page callback waiting for the uploaded image URL; it is put into the upload
     * bundle, and the response reads it from there.
     */
    String callbackName;
    /**
     * A value above zero sends the image through the clip screen before upload; zero or less
     * uploads it uncropped.
     */
    float cropAspect; // 图片截取的长宽比

    /**
     * The share menu item shows only when this is true and shareBean is set.
     */
    private boolean shareEnabled = false;
    protected ShareBean shareBean;
    protected ShareHelper shareHelper;
    /**
     * Non-null means showExitDialog will ask for confirmation before leaving.
     */
    private ExitDialogInfo exitDialogInfo;

    private ArrayList<String> imagePaths;

    /**
     * Subclasses may return their own bridge listener; the default is JsCallback.
     */
    protected VopenJSBridge.JSBridgeListener createCallback() {
        return new JsCallback();
    }

    protected abstract BrowserActivity.BrowserType getBrowserType();

    protected abstract String getShareUrl();

    protected abstract String getShareContent();

    /**
     * Each change to share state calls supportInvalidateOptionsMenu, so onPrepareOptionsMenu runs
     * again and shows or hides the share item.
     */
    protected class JsCallback extends CallbackAdapter {

        @Override
        public void share(ShareBean bean) {
            shareBean = bean;
            supportInvalidateOptionsMenu();
        }

        @Override
        public void showShare() {
            BaseWebActivity.this.share();
        }

        @Override
        public void setShareButtonVisible(boolean visible) {
            shareEnabled = visible;
            supportInvalidateOptionsMenu();
        }

        /**
         * Only a 404 is acted on; other error codes are ignored.
         */
        @Override
        public void onError(int error) {
            if (error == 404) {
                onPageNotFound();
            }
        }

        @Override
        public void confirmExit() {
            onBack();
        }

        /**
         * Clearing the exit info makes showExitDialog return false, so back no longer asks for
         * confirmation first.
         */
        @Override
        public void closeWebview() {
            setExitDialogInfo(null);
        }

        @Override
        public void showExitDialog(ExitDialogInfo info) {
            setExitDialogInfo(info);
        }

        /**
         * Type 0 lets the user choose camera or album, 1 goes straight to the camera and 2
         * straight to the gallery; other values do nothing.
         */
        @Override
        public void takePhoto(int type, float aspect, String callback) {
            switch (type) {
                case 0:
                    showImageSourceDialog(aspect, callback);
                    break;
                case 1:
                    prepareCameraCapture(aspect, callback);
                    break;
                case 2:
                    pickGalleryImage(aspect, callback);
                    break;
            }
        }

        @Override
        public void showPictures(ArrayList<String> paths) {
            imagePaths = paths;
        }

        /**
         * An index past the end falls back to the first picture: with three paths, index 5 opens
         * at 0. Nothing opens if the page sent no paths.
         */
        @Override
        public void tapPicture(int index) {
            if (imagePaths != null && !imagePaths.isEmpty()) {
                if (index < imagePaths.size()) {
                    PictureViewActivity.startPreviewList(BaseWebActivity.this, index, imagePaths);
                } else {
                    PictureViewActivity.startPreviewList(BaseWebActivity.this, 0, imagePaths);
                }
            }
        }

        @Override
        public void onNetworkResult(NetResponse response) {
            onResponseReceived(response);
        }

        /**
         * Empty or null names are dropped before they reach onCallbackRequested.
         */
        @Override
        public void setTitle(String name) {
            if (!TextUtils.isEmpty(name)) {
                onCallbackRequested(name);
            }
        }

        @Override
        public void setColumnData(Object data) {
            onDataReceived(data);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sh = menu.findItem(R.id.action_share);
        if (null != shareBean && shareEnabled) {
            sh.setVisible(true);
        } else {
            sh.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for share to mark the item handled; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Picks the page location, content type, stats type and two numeric codes from getBrowserType,
     * keeping the topic defaults (9 and 3) for types not listed, then stamps them onto shareBean.
     * For example, ARTICLE gives 7 and 4, while ACTIVITY keeps 9, sets 12 and also logs a
     * share-click event with the share URL.
     */
    protected void share() {
        if (shareBean != null) {
            PageLocation location = PageLocation.TOPIC;
            ContentType type = ContentType.TOPIC;
            StatsReporter.ResourceType stype = StatsReporter.ResourceType.TOPIC;
            int t = 9;
            int cType = 3;
            switch (getBrowserType()) {
                case COLUMN:
                    location = PageLocation.COLUMN;
                    type = ContentType.TOPIC;
                    stype = StatsReporter.ResourceType.TOPIC;
                    t = 0;
                    break;
                case COLUMN_ATLAS:
                case COLUMN_ARTICLE:
                    location = PageLocation.COLUMN_ATLAS;
                    type = ContentType.TOPIC;
                    stype = StatsReporter.ResourceType.TOPIC;
                    t = 0;
                    break;
                case ARTICLE:
                    location = PageLocation.ARTICLE;
                    type = ContentType.ARTICLE;
                    stype = StatsReporter.ResourceType.ARTICLE;
                    t = 7;
                    cType = 4;
                    break;
                case ATLAS:
                    location = PageLocation.ATLAS;
                    type = ContentType.ATLAS;
                    stype = StatsReporter.ResourceType.ATLAS;
                    t = 6;
                    cType = 5;
                    break;
                case WMINUTES_PLAN:
                    location = PageLocation.WMINUTES_PLAN_DETAIL;
                    type = ContentType.WMINUTES_PLAN_DETAIL;
                    stype = StatsReporter.ResourceType.W_MINUTES_DETAIL;
                    t = 20;
                    break;
                case ACTIVITY:
                    location = PageLocation.ACTIVITY;
                    type = ContentType.ACTIVITY;
                    stype = StatsReporter.ResourceType.ACTIVITY;
                    cType = 12;

                    Map<String, String> values = new HashMap<>();
                    values.put("url", getShareUrl());
                    AnalyticsHelper.trackEvent(BaseWebActivity.this, "ppp_share_click", values);

                    break;
            }
            // The helper is built once and reused, so its location comes from the browser type at
            // the first share.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), location);
            }
            shareHelper.setStats(stype.getValue(), "", shareBean.link, -1);
            shareBean.type = t;
            shareBean.typeId = shareBean.link;
            // A non-zero contentType also marks the share as waiting for a result in
            // handlerShareResult.
            shareBean.contentType = cType;
            shareBean.shareType = type;
            shareHelper.share(shareBean);
        } else {
            showTip("分享信息获取失败");
        }
    }

    private void setExitDialogInfo(ExitDialogInfo info) {
        exitDialogInfo = info;
    }

    /**
     * Drops the share data and any exit confirmation, and refreshes the menu so the share item
     * hides.
     */
    protected void resetShareState() {
        shareBean = null;
        exitDialogInfo = null;
        supportInvalidateOptionsMenu();
    }

    /**
     * Returns whether a confirm dialog was shown; confirming runs onBack through
     * ExitDialogListener, so callers can use the result to decide whether to leave now.
     */
    protected boolean showExitDialog() {
        boolean shown = false;
        if (exitDialogInfo != null) {
            DialogTool.showColoredConfirmDialog(BaseWebActivity.this,
                    exitDialogInfo.title,
                    exitDialogInfo.desc,
                    exitDialogInfo.closeButton,
                    exitDialogInfo.cancelButton,
                    R.color.text_dialog_gray,
                    R.color.text_green,
                    new ExitDialogListener(this)
            );
            shown = true;
        }
        return shown;
    }

    /**
     * The aspect and callback travel inside the dialog listener and reach the activity fields only
     * once the user picks camera or album.
     */
    private void showImageSourceDialog(final float aspect, final String callback) {
        DialogTool.showCustomDialog(BaseWebActivity.this,
                R.layout.select_img_dialog,
                new ImageSourceDialogListener(this, aspect, callback));
    }

    /**
     * Stores the request first because the photo comes back later through onActivityResult; the
     * camera opens only after CameraPermissionListener is granted.
     */
    void prepareCameraCapture(float aspect, String callback) {
        cropAspect = aspect;
        callbackName = callback;
        requestCameraPermission(new CameraPermissionListener(this));
    }

    /**
     * Runs after storage permission is granted for a captured photo. A missing path or file shows
     * an error toast. Otherwise a positive aspect opens the clip screen, whose result returns
     * under REQUEST_CODE_CROP_IMAGE, and anything else is compressed and uploaded directly.
     */
    void launchCamera() {
        String picPath = CameraPathUtils.getImagePath(BaseWebActivity.this, cameraImageUri);
        if (StringUtils.isEmpty(picPath)) {
            ToastUtils.showShortToastRes(R.string.error_open_camera);
        } else {
            File file = new File(picPath);
            if (file.exists()) {
                Logger.info("JSHandlerActivity", picPath);
                if (cropAspect > 0) {
                    ImageClipActivity.startClip(BaseWebActivity.this, picPath, cropAspect, REQUEST_CODE_CROP_IMAGE);
                } else {
                    uploadImage(compressImagePath(picPath), callbackName);
                }
            } else {
                ToastUtils.showShortToastRes(R.string.error_open_camera);
            }
        }
    }

    /**
     * Opens the picker for a single image with no camera tile; the choice returns under
     * REQUEST_CODE_PICK_IMAGE.
     */
    final void pickGalleryImage(float aspect, String callback) {
        cropAspect = aspect;
        callbackName = callback;

        PhotoPicker.from(this)
                .maxCount(1)
                .showCamera(false)
                .imageEngine(new FrescoEngine())
                .startForResult(REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * A null URI is ignored. With a positive aspect the URI goes to the clip screen; otherwise it
     * is resolved to a file path, compressed and uploaded.
     */
    private void handleGalleryImage(Uri uri) {
        if (uri != null) {
            if (cropAspect > 0f) {
                ImageClipActivity.startClipForUri(BaseWebActivity.this, uri, cropAspect, REQUEST_CODE_CROP_IMAGE);
            } else {
                String path = CourseFileUtils.getPathFromUri(BaseWebActivity.this, uri);
                uploadImage(compressImagePath(path), callbackName);
            }
        }
    }

    private void onImagePathSelected(String path) {
        path = compressImagePath(path);
        uploadImage(path, callbackName);
    }

    /**
     * Falls back to the original path when compression returns an empty path, so the upload still
     * has a file to send.
     */
    private String compressImagePath(String path) {
        String newPath = BitmapUtils.saveCompressedImage(path, 1024);
        return !TextUtils.isEmpty(newPath) ? newPath : path;
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path, String callback) {
        // The callback name rides in the request bundle and comes back as args in networkCallBack.
        // If the file is missing, no request is made and the pending aspect and callback are
        // cleared; a started upload leaves them set.
        File file = new File(path);
        if (file.exists()) {
            List<File> fileList = new ArrayList<File>();
            fileList.add(file);

            Bundle bundle = new Bundle();
            bundle.putString("callback", callback);

            String url = ApiUrls.uploadImageUrl;
            NetworkManager.getInstance().uploadFiles(BaseWebActivity.this,
                    REQUEST_CODE_UPLOAD_IMAGE, bundle, url, fileList);
        } else {
            cropAspect = 0;
            callbackName = null;
        }
    }

    @Override
    public void onPreExecute(int requestId) {
        // Shows a loading indicator for uploads; handleUploadResponse stops it first, whatever the
        // response code.
        switch (requestId) {
            case REQUEST_CODE_UPLOAD_IMAGE:
                showLoading(getString(R.string.uploading_img));
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle args, NetResponse response) {
        switch (requestId) {
            case REQUEST_CODE_UPLOAD_IMAGE:
                handleUploadResponse(response, args);
                break;
            default:
                break;
        }

    }

    private void handleUploadResponse(NetResponse response, Bundle args) {
        // Code -1 shows a network error, 200 parses the upload result, and any other code shows
        // the server's message.
        stopLoading();
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.network_error);
                break;
            case 200:
                // 上传成功
                UploadImageBean bean = response.parseData(UploadImageBean.class);
                if (bean != null) {
                    Map<String, ImageBean> imgs = bean.data;
                    // Only the first image entry is used; when it has a URL, the page gets a JSON
                    // object such as {"url": "..."} on the callback sent with the request.
                    Iterator<Map.Entry<String, ImageBean>> it = imgs.entrySet().iterator();
                    if (it.hasNext()) {
                        Map.Entry<String, ImageBean> entry = it.next();
                        String url = entry.getValue().getOringinalUrl();
                        String callback = args.getString("callback");
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                JSONObject j = new JSONObject();
                                j.put("url", url);
                                callJsCallback(callback, j.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }

    /**
     * Subclass hooks: deliver JSON to a named page callback, and react to a login, a missing page
     * and a confirmed exit.
     */
    protected abstract void callJsCallback(String callback, String jsonData);

    protected abstract void onLoginSuccess();

    protected abstract void onPageNotFound();

    protected abstract void onBack();

    /**
     * Optional hooks fed by JsCallback; empty by default.
     */
    protected void onResponseReceived(NetResponse response) {
    }

    protected void onDataReceived(Object data) {
    }

    protected void onCallbackRequested(String name) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results are handled whatever the result code. The other requests continue only on
        // RESULT_OK, and a cancel clears the camera URI. Every result is then passed to the share
        // SSO handler when one exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_LOGIN) {
            handleLoginResult(resultCode, data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_IMAGE:
                    // A captured photo is processed only after storage permission, through
                    // SdCardPermissionListener and launchCamera.
                    requestSDCardPermission(new SdCardPermissionListener(this));
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    if (data != null) {
                        Uri uri = data.getData();
                        handleGalleryImage(uri);
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // The key matches the extra that OkClickListener puts on the clip screen's
                    // result.
                    String path = data.getStringExtra("result_image_path");
                    onImagePathSelected(path);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            cameraImageUri = null;
        }
        if (WeiboManager.ssoHandler != null) {
            WeiboManager.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 处理登录返回结果
     */
    private void handleLoginResult(int resultCode, Intent data) {
        // The page callback named in the extras gets user id, nickname and picture URL after a
        // successful login with extras, and an empty object {} in other cases.
        if (data != null) {
            JSONObject jsonObject = new JSONObject();
            if (resultCode == RESULT_OK && VopenApp.isLoggedIn()) {
                onLoginSuccess();

                if (data.getExtras() != null) {
                    try {
                        jsonObject.put("userId", LoginConfig.getUserId());
                        jsonObject.put("userName", LoginConfig.getUserNick());
                        jsonObject.put("imgUrl", LoginConfig.getPicUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            callJsCallback(data.getExtras().getString("callback"), jsonObject.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with unregistering in onDestroy, so handlerShareResult gets share
        // events only while the activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Sends the share platform and status to the page's share callback once, and only when that
     * callback is non-empty. contentType is set to zero afterwards, so further events are ignored
     * until share() sets it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerShareResult(ShareEvent event) {
        Log.d("JSHandlerActivity", "handlerShareResult:shareTo = " + event.type + ", shareState = " + event.action);
        if (null != shareBean && !TextUtils.isEmpty(shareBean.callback) && shareBean.contentType != 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("platform", event.type);
                jsonObject.put("status", event.action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJsCallback(shareBean.callback, jsonObject.toString());
            shareBean.contentType = 0;
        }
    }

}
