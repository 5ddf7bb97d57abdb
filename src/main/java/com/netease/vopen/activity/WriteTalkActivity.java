/*
 * Compose screen for a short post on a talk, which may carry one optional image, built on
 * BaseImageActivity's editor and image picker. The talk id and type come from intent extras, and
 * the type defaults to 2 when the extra is missing. Type 2 selects request type "4", stats code 8
 * and the "bbp" event, while any other value selects "5", 9 and "mgp". On send, an attached image
 * is uploaded first, and its URL and size go into a one-element JSON list that is posted with the
 * text under request code 1. A 200 response reports stats, returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ImgBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.activity.BaseImageActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.report.StatsReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteTalkActivity extends BaseImageActivity {

    private int talkId;
    private int talkType;


    /**
     * Opens the screen for a result, so a successful post reaches the caller's onActivityResult as
     * RESULT_OK.
     */
    public static void start(Activity context, int requestCode, int id, int type) {
        Intent intent = new Intent(context, WriteTalkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void handleIntent() {
        talkId = getIntent().getIntExtra("id", 0);
        talkType = getIntent().getIntExtra("type", 2);
    }

    @Override
    protected String getHintText() {
        return getString(R.string.write_talk_hint);
    }

    @Override
    protected void onClickSend() {
        // The image size is read before the upload starts, and the post is sent only from the
        // upload's success callback. Without an image, an empty string is passed, and buildParams
        // leaves it out when StringUtils.isEmpty treats it as empty.
        if (hasImage()) {
            final String path = getImagePath();
            final int[] size = BitmapUtils.getImageSize(path);
            upLoadImage(path, new UploadCallback() {
                @Override
                public void onSuccess(String imgUrl) {
                    ImgBean bean = new ImgBean(imgUrl, size);
                    List<ImgBean> beans = new ArrayList<>(1);
                    beans.add(bean);
                    publishTalk(GsonHolder.getGson().toJson(beans));
                }
            });
        } else {
            publishTalk("");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves editor actions to the widget's default handling.
                return false;
            }
        });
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
        return 50;
    }

    @Override
    protected int getMinTextCount() {
        return 2;
    }

    /**
     * Sends nothing when the text is too short. The Bundle travels with the request and comes back
     * as params in networkCallBack, while the map is the request body.
     */
    private void publishTalk(String picUrl) {
        String text = getText();
        if (isTextLengthValid(text)) {
            Bundle param = new Bundle();
            param.putInt("id", talkId);
            param.putString("content", text);
            param.putString("pic_url", picUrl);
            Map<String, String> map = buildParams(picUrl, text);
            NetworkManager.getInstance().post(this, 1, param, ApiUrls.URL_PUBLISH_TALK, map, null);
        }
    }

    private Map<String, String> buildParams(String picUrl, String content) {
        Map<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(picUrl)) {
            map.put("imageUrl", picUrl);
        }
        // Any talkType other than 2 is sent as type "5".
        if (talkType == 2)
            map.put("type", "4");
        else
            map.put("type", "5");
        map.put("content", content);
        map.put("contentId", "" + talkId);
        return map;
    }

    private boolean isTextLengthValid(String text) {
        boolean ok = true;
        // The length is checked after trimming. For example, " a " trims to length 1, which is
        // below 2, so a toast is shown and nothing is posted.
        if (text.trim().length() < getMinTextCount()) {
            ok = false;
            ToastUtil.show(R.string.cmt_text_size);
        }
        return ok;
    }

    @Override
    public void onPreExecute(int requestCode) {
        super.onPreExecute(requestCode);
        // Only the publish request logs the click event and shows the cancelable sending dialog.
        if (requestCode == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("activityID", "" + talkId);
            if (talkType == 2)
                Analytics.onEvent(this, "bbp_publishContent_click", map);
            else
                Analytics.onEvent(this, "mgp_publishContent_click", map);

            showLoadingCancelable(getString(R.string.sending_cmt));
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse resp) {
        super.networkCallBack(requestCode, params, resp);
        switch (requestCode) {
            case 1:
                // The dialog is closed before the response is examined, so it goes away on every
                // outcome.
                stopLoading();
                switch (resp.code) {
                    case 200:
                        StatsReporter.report(String.valueOf(talkId), talkType == 2 ? 8 :
                                9, 0, 2);
                        ToastUtil.show(R.string.send_cmt_su);
                        publishTimeLine(talkId, talkType == 2 ? 8 : 9);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    // Code 430 opens the account-banned page and leaves this screen open.
                    case 430:
                        BrowserActivity.start(this, ApiUrls.URL_ACCOUNT_BANNED);
                        break;
                    // Any other code shows the server's message as it is.
                    default:
                        ToastUtil.show(resp.message);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        super.onCancelled(requestCode);
    }
}
