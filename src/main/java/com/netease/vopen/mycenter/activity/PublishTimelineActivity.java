/*
 * Composes a timeline post of text plus one optional image, which can come from a path passed in
 * the intent. On send, an attached image is uploaded first, and the post goes out only from the
 * upload's success callback. It carries the returned image address together with the local file's
 * pixel size. The post is sent under request code 1, and the reply either closes the screen with
 * RESULT_OK or, on code 430, opens a verification page.
 */
package com.netease.vopen.mycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.TimelineUtils;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishTimelineActivity extends BaseImageActivity {
    private String imagePath;
    private int timelineType;

    public static void start(Activity act, int reqCode, String path) {
        Intent intent = new Intent(act, PublishTimelineActivity.class);
        intent.putExtra("image_path", path);
        act.startActivityForResult(intent, reqCode);
    }

    /**
     * A timelineType of 0 behaves like start(), since 0 is never sent as a type.
     */
    public static void startWithType(Activity act, int reqCode, String path, int timelineType) {
        Intent intent = new Intent(act, PublishTimelineActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("timeline_type", timelineType);
        act.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the image passed in at launch, if there is one, so the user can post it.
        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath, false);
        }
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        // An absent type reads as 0, which means no type parameter is added to the post.
        timelineType = intent.getIntExtra("timeline_type", 0);
    }

    @Override
    protected String getHintText() {
        return getString(R.string.publish_default_hint);
    }

    @Override
    protected boolean isShowImageSelector() {
        return true;
    }

    @Override
    protected int getMaxTextCount() {
        return 500;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    protected void onClickSend() {
        // 有图片时先上传，拿到图片地址后再发布
        if (hasImage()) {
            // The post waits for the upload, and only its success callback publishes, so a failed
            // upload sends nothing from here.
            upLoadImage(getImagePath(), new UploadCallback() {

                @Override
                public void onSuccess(String path) {
                    publishTimeline(path);
                }
            });
        } else {
            publishTimeline(null);
        }
    }

    private void publishTimeline(String img) {
        String txt = getText();
        // Text-only posts need at least 2 characters, but with an image any text is accepted, even
        // empty. For example, "a" alone is rejected, while "a" with an image goes out.
        if (TextUtils.isEmpty(img) && txt.length() < 2) {
            ToastUtil.showToast(R.string.cmt_text_size);
        } else {
            Bundle bundle = new Bundle();
            BitmapFactory.Options op = new BitmapFactory.Options();
            List<TimeLineItem.UserPhoto> imgs = null;
            if (!TextUtils.isEmpty(img)) {
                // 只读取本地图片尺寸
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getImagePath(), op);
                imgs = new ArrayList<TimeLineItem.UserPhoto>();
                TimeLineItem.UserPhoto userPhoto = new TimeLineItem.UserPhoto();
                userPhoto.imgUrl = img;
                userPhoto.width = op.outWidth;
                userPhoto.height = op.outHeight;
                imgs.add(userPhoto);
            }
            HashMap<String, String> map = TimelineUtils.buildPublishParams(txt, imgs);
            // Only a non-zero type is sent, so plain posts carry no type parameter.
            if (timelineType != 0) {
                map.put("type", String.valueOf(timelineType));
            }
            NetworkManager.getInstance().startRequest(this, 1, bundle, ApiUrls.URL_PUBLISH_TIMELINE, map, null);
        }
    }

    @Override
    public void onPreExecute(int what) {
        super.onPreExecute(what);
        switch (what) {
            case 1:
                showLoadingCancelable(getString(R.string.publish_timeline_sending));
                break;
            default:
                break;
        }
    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse nr) {
        super.networkCallBack(what, bundle, nr);
        switch (what) {
            case 1:
                // The loading view is stopped for every reply to this request.
                stopLoading();

                switch (nr.code) {
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        ToastUtil.showToast(R.string.send_cmt_su);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // Code 430 opens the verification page in a browser and keeps this screen open
                    // with its draft.
                    case 430:
                        BrowserActivity.start(this, ApiUrls.URL_PUBLISH_VERIFY);
                        break;
                    default:
                        ToastUtil.showToast(nr.message);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int what) {
        super.onCancelled(what);
    }

}
