/*
 * Collects reply text and an optional image for one content item and posts the reply as form
 * parameters to the comment endpoint under task id 1. If an image is chosen it is uploaded first,
 * and sendReply runs from the upload's success callback with the returned URL. The network
 * callback for task 1 closes the loading dialog and reports the outcome by toast. On success it
 * sets RESULT_OK, posts a CmtEvent on EventBus, passes the content and image URL to
 * CommunityDynamicSender, and finishes. sendReply writes the fields content, uploadedImageUrl,
 * imageWidth and imageHeight, and postCmtEvent reads them later, so they always describe the most
 * recent send.
 */
package com.netease.vopen.feature.classbreak.ui.editrply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.community.ideadtl.dynamic.CommunityDynamicSender;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.feature.mycenter.bean.UserPhoto;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 编辑回复内容页面
 * </pre>
 */
public class EditReplyActivity extends BasePublishActivity {

    /**
     * Read from the "ID" extra in handleIntent, and 0 when the extra is absent. It is sent as the
     * contentId request parameter and copied into the dynamic and the comment event.
     */
    private int contentId;

    /**
     * The caller receives RESULT_OK for requestCode only after a reply was posted with a 200
     * response that was not rejected by the server.
     */
    public static void startForResult(Activity context, int requestCode, int contentId) {
        Intent intent = new Intent(context, EditReplyActivity.class);
        intent.putExtra("ID", contentId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        contentId = getIntent().getIntExtra("ID", 0);
    }

    @Override
    protected int getMaxTextCount() {
        // The base class uses these bounds for the editor. A send still needs at least 2
        // characters, and onClickSend enforces that.
        return 1000;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        //监听键盘发送按钮点击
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
    protected void setCount(int count) {
        // 计数器
        countTv.setText(getString(R.string.cb_post_count, count, MAX_TEXT_SIZE));
    }

    @Override
    protected void onClickSend() {
        // The event is recorded before validation, so taps that are then rejected are counted too.
        OpenEventRecorder.trackEvent(this, "qp_Ainput_click", null);
        // The same 2-character minimum applies with or without an image. For example, "a" shows
        // the toast and nothing is uploaded.
        if (getText().length() < 2) {
            ToastUtil.showShortToast(R.string.cmt_text_size);
            return;
        }
        if (hasImage()) {
            // Only the success callback is overridden here, so sendReply runs only after the image
            // upload succeeds, with its remote URL.
            upLoadImage(getImagePath(), new UploadImageCallback() {
                @Override
                public void onSuccess(String httpUrlPath) {
                    sendReply(httpUrlPath);
                }
            });
        } else {
            sendReply((String) null);
        }
    }

    private String content;
    private String uploadedImageUrl;
    private int imageHeight, imageWidth;

    /**
     * Builds the request from the current text and an optional remote image URL. It passes a
     * Bundle holding the content and imageUrl so that networkCallBack can read them back as its
     * param argument.
     */
    private void sendReply(String imageUrl) {
        content = getText();
        int id = contentId;

        if (TextUtils.isEmpty(imageUrl) && content.length() < 2) {
            ToastUtil.showShortToast(R.string.cmt_text_size);
            return;
        }

        List<UserPhoto> httpImgList = null;
        // Reset first, so that postCmtEvent adds no image to the event when this send has no
        // image.
        uploadedImageUrl = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            // 获取只Bounds信息
            final BitmapFactory.Options mBitmapOption = new BitmapFactory.Options();
            // Decoding with inJustDecodeBounds reads only the local file's dimensions and
            // allocates no pixels. If the file cannot be decoded, Android reports -1 for outWidth
            // and outHeight.
            mBitmapOption.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getImagePath(), mBitmapOption);

            // The image list holds one UserPhoto that pairs the remote URL with the size of the
            // local file it was uploaded from.
            httpImgList = new ArrayList<>();
            UserPhoto cbImg = new UserPhoto();
            uploadedImageUrl = imageUrl;
            imageWidth = mBitmapOption.outWidth;
            imageHeight = mBitmapOption.outHeight;
            cbImg.imgUrl = imageUrl;
            cbImg.width = imageWidth;
            cbImg.height = imageHeight;
            httpImgList.add(cbImg);
        }

        // The helper leaves out empty content and an empty image list; type and contentId are then
        // always added.
        HashMap<String, String> params = getPublishDynamicPostParams(content, httpImgList);
        params.put("type", String.valueOf(20));
        params.put("contentId", String.valueOf(id));
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("imageUrl", imageUrl);
        // Task id 1 ties this request to the handling in onPreExecute and networkCallBack.
        NetworkManager.getInstance().sendPostRequest(this, 1, bundle,
                ApiEndpoints.commentV2AddUrl, params, null);
    }

    @Override
    public void onPreExecute(int taskId) {
        super.onPreExecute(taskId);
        if (taskId == 1) {
            // The dialog is cancelable, and cancelling it routes through onCancelled, which only
            // defers to the base class.
            showDialogLoadingCancelable(getString(R.string.cb_qstn_reply_sending));
        }
    }

    @Override
    public void networkCallBack(int taskId, Bundle param, NetResponse response) {
        super.networkCallBack(taskId, param, response);
        if (taskId == 1) {
            // The dialog is closed before any branch, so it is dismissed whatever the response
            // code.
            stopDialogLoading();
            switch (response.code) {
                // On 200 a false bean.res shows the errMsg toast and keeps the page open;
                // otherwise the result is OK and the page finishes.
                case 200:
                    // A body that does not parse gives a null bean. That case still counts as
                    // success: the success toast is shown and the page finishes, but no CmtEvent
                    // is posted.
                    CmtCommentBean bean = response.parseBean(CmtCommentBean.class);
                    if (bean != null && !bean.res) {
                        ToastUtil.showShortToast(bean.errMsg);
                        break;
                    }
                    ToastUtil.showShortToast(R.string.send_cmt_su);
                    setResult(RESULT_OK);
                    if (bean != null && bean.res) {
                        postCmtEvent(bean);
                    } else if (bean != null) {
                        ToastUtil.showShortToast(bean.errMsg);
                    }
                    // 发射至中枢
                    if (param != null) {
                        CommunityDynamicSender sender = new CommunityDynamicSender();
                        CommunityDynamicSender.DynamicSendParams dynamicSendParam
                                = new CommunityDynamicSender.DynamicSendParams();
                        dynamicSendParam.setType(12);
                        dynamicSendParam.setContentId(contentId);
                        dynamicSendParam.setLabel(20);
                        dynamicSendParam.setContent(param.getString("content"));
                        dynamicSendParam.setImageUrl(param.getString("imageUrl"));
                        sender.send(dynamicSendParam);
                    }
                    finish();
                    break;
                // A 430 response shows nothing and leaves the page open so the user can retry.
                case 430:
                    break;
                // -1 is the network-failure code, and it gets a fixed message instead of
                // response.message.
                case -1:
                    ToastUtil.showShortToast(R.string.network_error);
                    break;
                default:
                    ToastUtil.showShortToast(response.message);
                    break;
            }
        }
    }

    /**
     * Builds the locally shown comment from the logged-in user's profile and the fields written by
     * sendReply, then broadcasts it as an ADD CmtEvent. networkCallBack calls it only when
     * bean.res is true.
     */
    private void postCmtEvent(final CmtCommentBean bean) {
        // 显示成功
        ToastUtil.showShortToast("发送成功");

        CmtBean cmtBean = new CmtBean();
        if (bean != null && bean.res) {
            List<CmtBean.ImageListBean> imageListBeen = new ArrayList<>();
            CmtBean.ImageListBean imageBean = new CmtBean.ImageListBean();
            // The image list is set only when an image was sent. Otherwise the bean keeps no image
            // list.
            if (uploadedImageUrl != null) {
                imageBean.setHeight(imageHeight);
                imageBean.setWidth(imageWidth);
                imageBean.setImgUrl(uploadedImageUrl);
                imageListBeen.add(imageBean);
                cmtBean.setImageList(imageListBeen);
            }
            cmtBean.setVoteCount(0);
            // The creation time comes from the device clock, not from the server response.
            cmtBean.setDbCreateTime(System.currentTimeMillis());
            cmtBean.setUserName(LoginUserInfo.getUserName());
            cmtBean.setUserPhoto(LoginUserInfo.getUserPhoto());
            cmtBean.setUserExtInfo(LoginUserInfo.getUserExtInfo());
            cmtBean.setContentId("" + contentId);
            // commentId must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            cmtBean.setId(Integer.parseInt(bean.commentId));
            cmtBean.setContent(content);
        }

        EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, false, cmtBean, null));
    }

    @Override
    public void onCancelled(int taskId) {
        super.onCancelled(taskId);
    }

    /**
     * Returns a new map holding "content" when the text is non-empty and "imageUrl" when the list
     * is non-empty. The list is serialized by Gson as a JSON array, so one photo gives a
     * one-element array of imgUrl, width and height. With null content and a null list the map is
     * empty.
     */
    public static HashMap<String, String> getPublishDynamicPostParams(String content,
                                                                      List<UserPhoto> imgList) {

        String imgListStr;
        if (imgList == null || imgList.size() <= 0) {
            imgListStr = "";
        } else {
            imgListStr = GsonHolder.getGson().toJson(imgList);
        }

        HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }

        if(!TextUtils.isEmpty(imgListStr)){
            map.put("imageUrl", imgListStr);
        }
        return map;
    }
}
