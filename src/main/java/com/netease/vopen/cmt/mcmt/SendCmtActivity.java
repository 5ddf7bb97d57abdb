/*
 * Lets the user write and send a comment on one content item, optionally with one image. Callers
 * start it for a result with a content id, which handleIntent reads back into cid. On send, any
 * chosen image is uploaded first, and its URL and pixel size join the text and content id as form
 * fields in one post. networkCallBack then matches the response code: it finishes with RESULT_OK
 * on success, opens a verification page on 430, and shows a toast otherwise. The base-class hooks
 * turn on the image selector, the hint and a character counter bounded 0 to 2000.
 */
package com.netease.vopen.cmt.mcmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送评论界面
 */
public class SendCmtActivity extends BasePublishActivity {

    private static final String KEY_CONTENT_ID = "cid";
    protected static final int REQUEST_CODE_SEND_CMT = 1;
    private String cid;

    /**
     * The caller receives the outcome in onActivityResult under its own requestCode, and RESULT_OK
     * is set only after the server answers 200.
     */
    public static void startForResult(Activity activity, int requestCode, String cid) {
        Intent intent = new Intent(activity, SendCmtActivity.class);
        intent.putExtra(KEY_CONTENT_ID, cid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // getStringExtra yields null when the extra is absent, and cid is later sent unchanged as
        // the contentId form field.
        cid = getIntent().getStringExtra(KEY_CONTENT_ID);
    }

    @Override
    protected boolean isShowImageSelector() {
        return true;
    }

    @Override
    protected String getHintText() {
        return getString(R.string.publish_default_hint);
    }

    @Override
    protected boolean isShowCounter() {
        return true;
    }

    @Override
    protected int getMinTextCount() {
        // The counter floor is 0, but publishTimeline separately enforces a two-character minimum
        // when no image is attached.
        return 0;
    }

    @Override
    protected int getMaxTextCount() {
        return 2000;
    }

    @Override
    protected void onClickSend() {
        // With an image, publishing waits for the upload callback, and only its onSuccess
        // continues to publishTimeline.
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
    }

    private void publishTimeline(String imageUrl) {
        String text = getText();
        // A post without an image needs at least two characters, while an image allows any text
        // length: "a" alone shows the size toast, and "a" plus an uploaded image is sent.
        if (TextUtils.isEmpty(imageUrl) && text.length() < 2) {
            ToastUtil.show(R.string.cmt_text_size);
        } else {
            Bundle bundle = new Bundle();
            BitmapFactory.Options options = new BitmapFactory.Options();

            List<TimeLineItem.UserPhoto> photos = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                // With inJustDecodeBounds set, decodeFile reads only the header, so outWidth and
                // outHeight give the local image's size without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getImagePath(), options);
                photos = new ArrayList<TimeLineItem.UserPhoto>();
                TimeLineItem.UserPhoto photo = new TimeLineItem.UserPhoto();
                photo.imgUrl = imageUrl;
                photo.width = options.outWidth;
                photo.height = options.outHeight;
                photos.add(photo);
            }

            HashMap<String, String> map = new HashMap<String, String>();
            if (photos != null && photos.size() > 0) {
                // The photo list is sent as a Gson JSON array string, and the field is omitted
                // entirely for text-only comments.
                map.put("imageUrl", GsonHolder.getGson().toJson(photos));
            }
            map.put("content", text);
            map.put("contentId", cid);

            // The empty bundle and REQUEST_CODE_SEND_CMT come back in onPreExecute and
            // networkCallBack, which drive the loading dialog and the result handling.
            NetworkManager.getInstance().post(this, REQUEST_CODE_SEND_CMT, bundle, ApiUrls.PUBLISH_TIMELINE_URL, map, null);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        super.onPreExecute(requestCode);
        switch (requestCode) {
            case REQUEST_CODE_SEND_CMT:
                showDialogLoadingCancelable(getString(R.string.publish_timeline_sending));
                break;
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse result) {
        super.networkCallBack(requestCode, data, result);
        switch (requestCode) {
            case REQUEST_CODE_SEND_CMT:
                stopDialogLoading();
                // 200 closes the screen with RESULT_OK, -1 means the request itself failed, and
                // 430 opens the verification page while keeping this screen open. Any other code
                // shows the server's message.
                switch (result.code) {
                    case 200:
                        ToastUtil.show(R.string.send_cmt_su);
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 430:
                        BrowserActivity.start(SendCmtActivity.this, ApiUrls.VERIFY_URL);
                        break;
                    default:
                        ToastUtil.show(result.message);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        super.onCancelled(requestCode);
    }
}
