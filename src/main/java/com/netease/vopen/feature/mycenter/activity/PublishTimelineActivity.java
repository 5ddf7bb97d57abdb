/*
 * Posts a short status, with or without one image, to the publish-timeline endpoint. The image
 * path and an optional type are read from the launching intent. When sending, the image is
 * uploaded first if there is one, and only the returned URL is posted with the text. A single
 * network tag, 1, links the request to its loading dialog and its result handling. A 200 reply
 * returns RESULT_OK to the caller.
 */
package com.netease.vopen.feature.mycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.mycenter.PublishParamsBuilder;
import com.netease.vopen.feature.mycenter.bean.UserPhoto;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishTimelineActivity extends BasePublishActivity {

    private String imagePath;
    private int timelineType;

    /**
     * 发表说说
     */
    public static void startForResult(Activity context, int requestCode, String imagePath) {
        Intent intent = new Intent(context, PublishTimelineActivity.class);
        intent.putExtra("image_path", imagePath);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * type is sent to the server as the "type" field; the other overload leaves it at 0, so no
     * type field is sent.
     */
    public static void startForResult(Activity context, int requestCode, String imagePath, int type) {
        Intent intent = new Intent(context, PublishTimelineActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("timeline_type", type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on handleIntent having set imagePath before this point; if it has not, the field
        // is null and no image preview is shown.
        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath, false);
        }
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        this.imagePath = getIntent().getStringExtra("image_path");
        this.timelineType = getIntent().getIntExtra("timeline_type", 0);
    }

    @Override
    protected String getHintText() {
        return getString(R.string.publish_default_hint);
    }

    @Override
    protected void onClickSend() {
        // With an image, the post waits for the upload callback, so it is never sent without the
        // uploaded URL; the click is reported at once either way.
        if (hasImage()) {
            upLoadImage(getImagePath(), new UploadImageCallback() {
                @Override
                public void onSuccess(String url) {
                    publishTimeline(url);
                }
            });
        } else {
            publishTimeline(null);
        }
        reportPublishClick();
    }

    private void publishTimeline(String url) {
        String text = getText();
        // The two-character minimum applies only without an image: "a" alone is rejected and "ab"
        // is accepted, while a post with an image may have empty text.
        if (TextUtils.isEmpty(url) && text.length() < 2) {
            //文本太短
            ToastUtil.show(R.string.cmt_text_size);
            return;
        }

        Bundle param = new Bundle();
        List<UserPhoto> photoList = null;

        BitmapFactory.Options op = new BitmapFactory.Options();
        if (!TextUtils.isEmpty(url)) {
            // Reads only the image file's width and height, without decoding its pixels, to send
            // them along with the uploaded URL.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getImagePath(), op);
            photoList = new ArrayList<>();
            UserPhoto photo = new UserPhoto();
            photo.imgUrl = url;
            photo.width = op.outWidth;
            photo.height = op.outHeight;
            photoList.add(photo);
        }

        HashMap<String, String> kvpram = PublishParamsBuilder.buildParams(text, photoList);
        if (this.timelineType != 0) {
            kvpram.put("type", String.valueOf(this.timelineType));
        }

        // Tag 1 ties this request to the dialog in onPreExecute and to the reply handling in
        // networkCallBack.
        NetworkManager.getInstance().post(this, 1, param, ApiUrls.URL_PUBLISH_TIMELINE, kvpram, null);
    }

    @Override
    public void onPreExecute(int tag) {
        super.onPreExecute(tag);

        if (tag == 1) {
            showDialogLoadingCancelable(getString(R.string.publish_timeline_sending));
        }
    }

    @Override
    public void networkCallBack(int tag, Bundle params, NetResponse response) {
        super.networkCallBack(tag, params, response);

        if (tag == 1) {
            stopDialogLoading();
            // -1 means no network; 200 closes the page with RESULT_OK; 430 opens a browser page
            // and leaves the editor open; any other code shows the server's message.
            switch (response.code) {
                case -1:
                    ToastUtil.show(R.string.network_error);
                break;
                case 200:
                    ToastUtil.show(R.string.send_cmt_su);
                    setResult(RESULT_OK);
                    finish();
                break;
                case 430:
                    BrowserActivity.start(this, ApiUrls.URL_PUBLISH_430);
                    break;
                default:
                    ToastUtil.show(response.message);
                break;
            }
        }
    }

    @Override
    public void onCancelled(int tag) {
        super.onCancelled(tag);
    }

    @Override
    protected boolean isShowImageSelector() {
        return true;
    }

    @Override
    protected int getMaxTextCount() {
        return 1000;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }


    private void reportPublishClick() {
        ACTIVEPOSTBean bean = new ACTIVEPOSTBean();;
        bean._pt = "个人主页";
        bean._pm = "我的动态";
        GalaxyReporter.reportActivePost(bean);
    }
}
