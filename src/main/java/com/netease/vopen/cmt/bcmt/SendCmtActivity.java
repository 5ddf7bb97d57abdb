/*
 * Lets the user write and post a comment, made of text and at most one picked image, on the
 * content item whose id and type arrive through the intent built by startForResult. The base image
 * activity provides the editor, counter, image picker and upload, and this class configures them
 * through its hook overrides. On send it either uploads the image and posts once the URL comes
 * back, or posts straight away. The publish request uses REQUEST_CODE_SEND_CMT, which also routes
 * onPreExecute and networkCallBack to the loading dialog and to the handling of the server's
 * status code.
 */
package com.netease.vopen.cmt.bcmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.m.StatsReporter;
import com.netease.vopen.mycenter.activity.BaseImageActivity;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.n.ToastUtil;
import com.netease.vopen.n.d.Analytics;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendCmtActivity extends BaseImageActivity {

    /**
     * Request code for the publish network call only; it is separate from the requestCode a caller
     * passes to startForResult.
     */
    protected static final int REQUEST_CODE_SEND_CMT = 1;

    /**
     * startForResult writes these extras and handleIntent reads them back, so both must use the
     * same keys.
     */
    private static final String KEY_CONTENT_ID = "cid";
    private static final String KEY_CONTENT_TYPE = "c_type";

    private String cid;
    protected int contentType;

    /**
     * The caller receives RESULT_OK for its requestCode only after the server answers 200.
     */
    public static void startForResult(Activity activity, int requestCode,
                                      String cid, int type) {
        Intent intent = new Intent(activity, SendCmtActivity.class);
        intent.putExtra(KEY_CONTENT_ID, cid);
        intent.putExtra(KEY_CONTENT_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        cid = getIntent().getStringExtra(KEY_CONTENT_ID);
        // A missing type extra defaults to 0, which, like any type other than 3, gets the
        // 2000-character limit and no click event.
        contentType = getIntent().getIntExtra(KEY_CONTENT_TYPE,0);
    }

    @Override
    protected boolean isShowCounter() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView editText, int actionID,
                                          KeyEvent keyEvent) {
                // Returning false leaves editor actions such as the keyboard's done key to default
                // handling, so nothing is sent from the keyboard.
                return false;
            }
        });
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
        // Type 3 allows at most 50 characters; for example type 1 allows 2000.
        return contentType==3?50:2000;
    }

    @Override
    protected int getMinTextCount() {
        // The two-character rule for text-only posts is checked later in publishTimeline, not
        // through this minimum.
        return 0;
    }

    @Override
    protected void onClickSend() {
        if (contentType==3){
            Analytics.onEvent(VopenApp.appContext,"vp_publishConfirm_click",null);
        }
        // With an image, posting waits for the upload to return its remote URL; only onSuccess is
        // handled here.
        if (hasImage()) {
            upLoadImage(getImagePath(), new UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    publishTimeline(url);
                }
            });
        } else {
            publishTimeline(null);
        }
    }

    private void publishTimeline(String imgUrl) {
        String content = getText();
        // A post with no image needs at least two characters: "a" alone shows a toast and sends
        // nothing, while an image with empty text is allowed.
        if (TextUtils.isEmpty(imgUrl) && content.length() < 2) {
            ToastUtil.show(R.string.cmt_text_size);
            return;
        }
        Bundle tag = new Bundle();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        List<TimeLineItem.UserPhoto> photoList = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            // read only the image size, without decoding the pixels
            opts.inJustDecodeBounds = true;
            // Reads the size of the local file that was uploaded, so the width and height sent
            // match the posted image.
            BitmapFactory.decodeFile(getImagePath(), opts);
            photoList = new ArrayList<TimeLineItem.UserPhoto>();
            TimeLineItem.UserPhoto photo = new TimeLineItem.UserPhoto();
            photo.imgUrl = imgUrl;
            photo.width = opts.outWidth;
            photo.height = opts.outHeight;
            photoList.add(photo);
        }
        Map<String,String> post = new HashMap<>();
        if (photoList != null && photoList.size() > 0) {
            // imageUrl carries a JSON array holding one photo with url, width and height; the key
            // is left out for text-only posts.
            String photoString = GsonHolder.getGson().toJson(photoList);
            post.put("imageUrl", photoString);
        }
        // Every value in the form is a string, so the type is sent as its decimal text.
        post.put("type", contentType + "");
        post.put("content",content);
        post.put("contentId",cid);
        // The tag bundle is empty; the reply comes back to networkCallBack under
        // REQUEST_CODE_SEND_CMT.
        NetworkManager.getInstance().request(this, REQUEST_CODE_SEND_CMT, tag, ApiUrls.CMT_PUBLISH, post, null);
    }


    @Override
    public void onPreExecute(int requestCode) {
        super.onPreExecute(requestCode);
        switch (requestCode) {
            case REQUEST_CODE_SEND_CMT:
                // The cancelable loading dialog appears before the request and is closed by
                // stopLoading when the response arrives.
                showLoadingCancelable(getString(R.string.publish_timeline_sending));
                break;
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle tag, NetResponse result) {
        super.networkCallBack(requestCode, tag, result);
        switch (requestCode) {
            case REQUEST_CODE_SEND_CMT:
                stopLoading();
                switch (result.code) {
                    // Code -1 is treated as a network failure and only shows a toast, leaving the
                    // text in place for another try.
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        // Integer.valueOf requires cid to be a decimal integer string at this
                        // point.
                        publishTimeLine(Integer.valueOf(cid),10);
                        ToastUtil.show(R.string.send_cmt_su);
                        StatsReporter.report(cid,10,0,2);
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    // Status 430 opens the CMT_LOGIN page and keeps this screen open, so the user
                    // can send again afterwards.
                    case 430:
                        BrowserActivity.start(this, ApiUrls.CMT_LOGIN);
                        break;
                    default:
                        // Any other status shows the server's own message.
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
