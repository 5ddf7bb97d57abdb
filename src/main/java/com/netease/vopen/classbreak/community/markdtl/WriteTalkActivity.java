/*
 * Publishes a short text post, optionally with one image, for a content item and reports success
 * back to the launching screen. The launcher passes a content id and a type. When an image is
 * chosen, onClickSend uploads it first, then sendTalk checks the text length and sends request
 * code 1 with a Bundle holding the content and image URL. onPreExecute and networkCallBack react
 * to that same request code: on a 200 response not flagged as failed, the activity posts an ADD
 * CmtEvent on the EventBus, stores an IdeaRecord built from the Bundle, and finishes with
 * RESULT_OK. The type picks the request type (8 or 9), the analytics event name and the record
 * subtype.
 */
package com.netease.vopen.classbreak.community.markdtl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.beans.ImgBean;
import com.netease.vopen.classbreak.community.ideadtl.record.IdeaRecordManager;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteTalkActivity extends BasePublishActivity {

    /**
     * Started for a result, so the caller's onActivityResult sees RESULT_OK after a successful
     * post; handleIntent reads id and type back from the extras.
     */
    public static void start(Activity activity, int reqCode, int id, int type) {
        Intent intent = new Intent(activity, WriteTalkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, reqCode);
    }

    private int contentId;
    private int type;
    private String text;

    @Override
    protected void handleIntent() {
        // Missing extras fall back to id 0 and type 2; any type other than 2 takes the second
        // branch everywhere (request type 9, mgp analytics event, record subtype 9).
        contentId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 2);
    }

    @Override
    protected String getHintText() {
        return getString(R.string.write_talk_hint);
    }

    @Override
    protected void onClickSend() {
        if (hasImage()) {
            // The size is measured from the local file before upload, so the ImgBean carries the
            // width and height along with the returned URL.
            final String path = getImagePath();
            final int[] imageSize = ImageUtils.getImageSize(path);
            upLoadImage(path, new UploadImageCallback() {
                @Override
                public void onSuccess(String url) {
                    // Kept in a field because postCommentEvent later copies its URL and dimensions
                    // into the comment it builds.
                    imageBean = new ImgBean(url, imageSize);
                    List<ImgBean> imageBeen = new ArrayList<>(1);
                    imageBeen.add(imageBean);
                    // The single image is serialised as a JSON list; this string becomes the
                    // imageUrl request parameter, and sendTalk also parses it back to fill the
                    // Bundle.
                    String imagesJson = GsonHolder.getGson().toJson(imageBeen);
                    sendTalk(imagesJson);
                }
            });

        } else {
            // Cleared so an image from an earlier send cannot end up in this post's comment event.
            imageBean = null;
            sendTalk("");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default action handling in place.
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
        return 1000;
    }

    @Override
    protected int getMinTextCount() {
        // checkTextLength compares this against the trimmed text, so "a" with spaces around it
        // counts as 1 character and is rejected.
        return 2;
    }

    private void sendTalk(String images) {
        // Stored in a field because postCommentEvent uses it as the comment body once the response
        // arrives.
        text = getText();
        if (checkTextLength(text)) {
            Bundle requestData = new Bundle();
            requestData.putInt("id", contentId);
            requestData.putString("content", text);
            if (!TextUtils.isEmpty(images)) {
                // The JSON list is parsed back to put the first URL into requestData, which
                // networkCallBack reads when it builds the record.
                List<ImgBean> imgBeen = GsonHolder.getGson().fromJson(images, new TypeToken<List<ImgBean>>() {
                }.getType());
                if (imgBeen != null && imgBeen.size() > 0) {
                    requestData.putString("imageUrl", imgBeen.get(0).imgUrl);
                }
            }
            Map<String, String> params = buildParams(images, text);
            // Request code 1 ties this call to the matching branches in onPreExecute and
            // networkCallBack, which reads content and imageUrl from the requestData it receives.
            NetworkManager.getInstance().request(this, 1, requestData, ApiUrls.URL_PUBLISH_TALK, params, null);
        }
    }

    /**
     * imageUrl here holds the JSON list built in onClickSend, not a bare URL, and is left out when
     * blank. Example: type 2 and contentId 15 give type=8, contentId=15 and content set to the
     * text.
     */
    private Map<String, String> buildParams(String imageUrl, String content) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(imageUrl)) {
            params.put("imageUrl", imageUrl);
        }
        if (type == 2) {
            params.put("type", String.valueOf(8));
        } else {
            params.put("type", String.valueOf(9));
        }
        params.put("content", content);
        params.put("contentId", contentId + "");
        return params;
    }

    private boolean checkTextLength(String text) {
        if (text.trim().length() < getMinTextCount()) {
            ToastUtil.show(R.string.cmt_text_size);
            return false;
        }
        return true;
    }

    @Override
    public void onPreExecute(int type) {
        super.onPreExecute(type);
        // The parameter is the request code and hides the field, so this.type below is the
        // screen's own type.
        if (type == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("activityID", contentId + "");
            if (this.type == 2) {
                Analytics.onEvent(this, "bbp_publishContent_click", params);
            } else {
                Analytics.onEvent(this, "mgp_publishContent_click", params);
            }
            // The dialog can be cancelled; networkCallBack closes it with stopDialogLoading.
            showDialogLoadingCancelable(getString(R.string.sending_cmt));
        }
    }

    @Override
    public void networkCallBack(int type, Bundle requestData, NetResponse response) {
        super.networkCallBack(type, requestData, response);
        switch (type) {
            case 1:
                stopDialogLoading();
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        // When bean.res is false, only bean.errMsg is shown and this screen stays
                        // open.
                        CmtCommentBean bean = response.parseBody(CmtCommentBean.class);
                        // A null parsed body is not treated as a failure: it still shows the
                        // success toast, stores the record and finishes, but posts no comment
                        // event.
                        if (bean != null && !bean.res) {
                            ToastUtil.show(bean.errMsg);
                            break;
                        }
                        ToastUtil.show(R.string.send_cmt_su);
                        if (bean != null) {
                            postCommentEvent(bean);
                        }
                        // The record is stored for every 200 response that was not reported as
                        // failed.
                        if (requestData != null) {
                            IdeaRecordManager recordManager = new IdeaRecordManager();
                            IdeaRecordManager.IdeaRecord record = new IdeaRecordManager.IdeaRecord();
                            record.setContentId(contentId);
                            if (this.type == 2) {
                                // Type 12 in both branches; the subtype matches the request type
                                // that buildParams sent.
                                record.setType(12);
                                record.setSubType(8);
                            } else {
                                record.setType(12);
                                record.setSubType(9);
                            }
                            record.setContent(requestData.getString("content"));
                            record.setImageUrl(requestData.getString("imageUrl"));
                            recordManager.addRecord(record);
                        }
                        // The result is set and the activity finished only when
                        // prepareBeforeFinish runs this runnable.
                        prepareBeforeFinish(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        break;
                    case 430:
                        // A 430 response opens the send-limit page in a browser, and this screen
                        // stays open.
                        BrowserActivity.start(this, ApiUrls.URL_SEND_LIMIT);
                        break;
                    default:
                        ToastUtil.show(response.msg);
                        break;
                }
                break;
        }
    }

    /**
     * Image of the current send, set in onClickSend; null when the post has no image.
     */
    private ImgBean imageBean;

    /**
     * Builds the new comment locally so listeners get it without a reload: vote count 0, current
     * time, the logged-in user's name and photo, and an id parsed from bean.commentId.
     * networkCallBack only calls this with a bean whose res is true.
     */
    private void postCommentEvent(CmtCommentBean bean) {
        ToastUtil.show("发送成功");
        CmtBean comment = new CmtBean();
        if (bean != null && bean.res) {
            List<CmtBean.ImageListBean> listBeen = new ArrayList<>();
            CmtBean.ImageListBean imgBean = new CmtBean.ImageListBean();
            // The image list is set only when an image URL exists, so a text-only comment has no
            // image list set.
            if (imageBean == null || imageBean.imgUrl == null) {
            } else {
                imgBean.setHeight(imageBean.height);
                imgBean.setWidth(imageBean.width);
                imgBean.setImgUrl(imageBean.imgUrl);

                listBeen.add(imgBean);
                comment.setImageList(listBeen);
            }

            comment.setVoteCount(0);
            comment.setDbCreateTime(System.currentTimeMillis());
            comment.setUserName(LoginUserInfo.getUserName());
            comment.setUserPhoto(LoginUserInfo.getUserPhoto());
            comment.setContentId(contentId + "");
            comment.setId(Integer.parseInt(bean.commentId));
            comment.setContent(text);
        }
        // Posts the comment with the ADD type on the default EventBus.
        EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, false, comment, null));
    }

    @Override
    public void onCancelled(int type) {
        super.onCancelled(type);

    }

}
