/*
 * Lets the user write a reply, optionally with one image, to the item whose id arrives as the "ID"
 * extra, and posts it to the server. The overrides below set the hint, send label, image picker,
 * counter and length limits of the inherited editor. onClickSend checks the text and, when an
 * image is chosen, uploads it first, then sendReply builds the form map and starts request method
 * 1. onPreExecute and networkCallBack handle the progress and the result of that same method id.
 * On success the screen returns RESULT_OK, posts a new-reply event and closes.
 */
package com.netease.vopen.classbreak.ui.editrply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.mycenter.activity.BaseImageActivity;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑回复
 *
 */
public class EditReplyActivity extends BaseImageActivity {

    // 回复 id
    private int contentId;

    /**
     * Opens the editor for a result, so the caller learns in onActivityResult that a reply was
     * posted; contentId travels as the "ID" extra that handleIntent reads back.
     */
    public static void start(Activity activity, int requestCode, int contentId) {
        Intent intent = new Intent(activity, EditReplyActivity.class);
        intent.putExtra("ID", contentId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void handleIntent() {
        super.handleIntent();

        // Falls back to 0 when the "ID" extra is absent, and that 0 is then sent as contentId.
        contentId = getIntent().getIntExtra("ID", 0);

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Returning false marks the editor action as not consumed, so the widget's default
        // handling still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    protected String getHintText() {
        return getString(R.string.cb_qstn_reply_hint);
    }

    @Override
    protected String getSendMenuText() {
        return getString(R.string.cb_post_qstn);
    }

    @Override
    protected boolean isShowImageSelector() {
        return true;
    }

    @Override
    protected boolean isShowCounter() {
        return true;
    }

    @Override
    protected int getMaxTextCount() {
        // Replies are capped at 2000 characters and have no minimum here; the two-character
        // minimum is checked in onClickSend and sendReply instead.
        return 2000;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    protected void setCount(int count) {
        // Shows the current count against MAX_TEXT_SIZE through the cb_post_count format string.
        countTv.setText(getString(R.string.cb_post_count, count, MAX_TEXT_SIZE));
    }

    @Override
    protected void onClickSend() {
        Analytics.onEvent(this, "qp_Ainput_click", null);
        // Text shorter than two characters is refused before any upload, even when an image is
        // attached.
        if (getText().length() < 2) {
            ToastUtil.showToast(R.string.cmt_text_size);
        } else {
            // With an image, the reply is sent only from the upload's success callback, once the
            // server URL of the uploaded image is known.
            if (hasImage()) {
                upLoadImage(getImagePath(), new UploadCallback() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        sendReply(imgUrl);
                    }
                });
            } else {
                sendReply(null);
            }
        }
    }

    private void sendReply(String imgUrl) {
        String strContent = getText();
        int id = contentId;
        // Re-checks the text length here; a non-empty image URL lets shorter text through at this
        // step.
        if (TextUtils.isEmpty(imgUrl) && strContent.length() < 2) {
            ToastUtil.showToast(R.string.cmt_text_size);
        } else {
            Bundle params = new Bundle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            List<TimeLineItem.UserPhoto> urlBeanList = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                // loading pixels, so the attached photo records its size without decoding the
                // whole bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getImagePath(), options);
                urlBeanList = new ArrayList<>();
                TimeLineItem.UserPhoto urlBean = new TimeLineItem.UserPhoto();
                urlBean.imgUrl = imgUrl;
                urlBean.width = options.outWidth;
                urlBean.height = options.outHeight;
                urlBeanList.add(urlBean);
            }
            // For text "hi" and no image this gives {content=hi}, and the two puts below add
            // type=2 and the target contentId.
            HashMap<String, String> map = buildReplyParams(strContent, urlBeanList);

            map.put("type", "2");
            map.put("contentId", String.valueOf(id));

            // Method id 1 tags this request; onPreExecute and networkCallBack match the same id to
            // show the sending dialog and to handle the result.
            NetworkManager.getInstance().startRequest(
                    this,
                    1,
                    params,
                    ApiUrls.URL_CB_SEND_REPLY,
                    map,
                    null);
        }
    }

    @Override
    public void onPreExecute(int method) {
        super.onPreExecute(method);

        if (method == 1) {
            showLoadingCancelable(getString(R.string.cb_qstn_reply_sending));
        }
    }

    @Override
    public void networkCallBack(int method, Bundle params, NetResponse response) {
        super.networkCallBack(method, params, response);

        switch (method) {
            case 1:
                // The loading dialog is dismissed first, whatever code the response carries.
                stopLoading();
                switch (response.code) {
                    // -1 marks a network failure; 200 is success, 430 opens the ApiUrls error page
                    // in the browser, and any other code shows the server's message.
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        // 发送到成长时间线
                        publishTimeLine(contentId, 20);

                        ToastUtil.showToast(R.string.send_cmt_su);
                        // RESULT_OK reaches the activity that called start, and the NEW_RPLY_EVENT
                        // post lets EventBus subscribers refresh before this screen finishes.
                        setResult(Activity.RESULT_OK);
                        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.NEW_RPLY_EVENT, null));
                        finish();
                        break;
                    case 430:
                        BrowserActivity.start(this, ApiUrls.URL_ERROR_430);
                        break;
                    default:
                        ToastUtil.showToast(response.message);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int method) {
        super.onCancelled(method);

    }

    /**
     * Builds the form fields for a reply: content is added only when non-empty, and imageUrl only
     * when the list is non-null and non-empty, as a JSON array from the shared Gson. Empty text
     * with no images gives an empty map.
     */
    public static HashMap<String, String> buildReplyParams(String strContent,
                                                           List<TimeLineItem.UserPhoto> imgAttaches) {
        String imgAttachGson = "";
        if (imgAttaches != null && imgAttaches.size() > 0) {
            imgAttachGson = GsonHolder.getGson().toJson(imgAttaches);
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(strContent))
            params.put("content", strContent);

        if (!TextUtils.isEmpty(imgAttachGson))
            params.put("imageUrl", imgAttachGson);

        return params;
    }
}
