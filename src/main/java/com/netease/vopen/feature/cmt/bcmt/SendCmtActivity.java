/*
 * Screen for writing and sending a comment, with an optional picture, on one content item whose id
 * and type come from startForResult. On send, any chosen picture is uploaded first and its
 * returned URL flows into publishTimeline, which builds the POST form and fires one network task.
 * networkCallBack then reports the outcome, broadcasts the new comment over EventBus, forwards
 * type 10 to CommunityDynamicSender, and finishes with RESULT_OK. The text, image URL and image
 * size fields are written in publishTimeline and read back in postCmtSuccessEvent, so a success
 * event describes the latest send.
 */
package com.netease.vopen.feature.cmt.bcmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.api.stats.StatisticsApi;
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
import java.util.Map;

public class SendCmtActivity extends BasePublishActivity {

    /**
     * Intent extra keys shared by startForResult and handleIntent; if they differ, the id comes
     * back null and the type falls back to 0.
     */
    private static final String KEY_CONTENT_ID = "cid";
    private static final String KEY_CONTENT_TYPE = "c_type";
    protected static final int REQUEST_CODE_SEND_CMT = 1;

    /**
     * Content type from the intent; 10 switches on the shorter text limit, the publish click
     * tracking and the community dynamic forwarding after success.
     */
    protected int contentType;
    private String cid; //内容id
    /**
     * Set only when the current send carries an uploaded picture and cleared at the start of each
     * publishTimeline, so postCmtSuccessEvent adds an image entry only for sends that had one.
     */
    private String mImageUrl; //评论元素 图片地址
    private String mContent;  //评论元素 内容
    /**
     * Pixel size read from the header of the local image file, not from the uploaded copy.
     */
    private int mOutWidth;  //评论元素 图片宽度
    private int mOutHeight; //评论元素 图片高度

    /**
     * The caller supplies its own request code and receives RESULT_OK in onActivityResult after a
     * successful send.
     */
    public static void startForResult(Activity activity, int requestCode, String cid,
                                      int contentType) {
        Intent intent = new Intent(activity, SendCmtActivity.class);
        intent.putExtra(KEY_CONTENT_ID, cid);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Task id given to NetworkManager and matched in onPreExecute and networkCallBack to pick out
     * this screen's send request.
     */
    private static final int NET_SENG_TIMELINE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        // Read after the base class handles the intent; contentType defaults to 0 when the extra
        // is absent, which selects the 2000 character limit.
        super.handleIntent();
        cid = getIntent().getStringExtra(KEY_CONTENT_ID);
        contentType = getIntent().getIntExtra(KEY_CONTENT_TYPE, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });
    }

    @Override
    protected boolean isShowCounter() {
        return true;
    }

    @Override
    protected int getMaxTextCount() {
        // Type 10 caps input at 50 characters; every other type allows 2000.
        if (contentType == 10) {//社区动态
            return 50;
        } else {
            return 2000;
        }
    }

    @Override
    protected int getMinTextCount() {
        // A zero minimum leaves the length rule for text-only sends to publishTimeline, which
        // rejects fewer than two characters.
        return 0;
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
    protected void onClickSend() {
        // Tracking is recorded before the upload or request starts, so it counts attempts even if
        // the send later fails or is rejected.
        if (contentType == 10) {
            OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "vp_publishConfirm_click", null);
        }
        // With a picture, publishing waits for the upload; this callback overrides only onSuccess,
        // so publishTimeline runs only once the upload returns a URL.
        if (hasImage()) {
            upLoadImage(getImagePath(), new UploadImageCallback() {

                @Override
                public void onSuccess(String imageUrl) {
                    publishTimeline(imageUrl);
                }
            });
        } else {
            publishTimeline(null);
        }
    }

    private void publishTimeline(String imageUrl) {
        mContent = getText();
        // Reset first so a picture from an earlier attempt on this screen cannot leak into this
        // send's bundle or success event.
        mImageUrl = null;
        // A text-only send needs at least two characters: "a" with no image has length 1 and stops
        // here with a toast, while an uploaded image lets even empty text through.
        if (TextUtils.isEmpty(imageUrl) && mContent.length() < 2) {
            ToastUtil.showShortToast(R.string.cmt_text_size);
            return;
        }
        List<UserPhoto> imageList = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!TextUtils.isEmpty(imageUrl)) {
            // inJustDecodeBounds reads only the width and height without allocating the bitmap;
            // the same sizes go into the request and into the later success event.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getImagePath(), options);
            imageList = new ArrayList<>();
            UserPhoto userPhoto = new UserPhoto();
            mImageUrl = imageUrl;
            mOutWidth = options.outWidth;
            mOutHeight = options.outHeight;
            userPhoto.imgUrl = imageUrl;
            userPhoto.width = mOutWidth;
            userPhoto.height = mOutHeight;
            imageList.add(userPhoto);
        }
        Map<String, String> postMap = new HashMap<>();
        // The imageUrl field holds a JSON array of one UserPhoto with url, width and height, and
        // is left out entirely for text-only sends.
        if (imageList != null && imageList.size() > 0) {
            postMap.put("imageUrl", GsonHolder.getGson().toJson(imageList));
        }
        postMap.put("type", contentType + "");
        postMap.put("content", mContent);
        postMap.put("contentId", cid);
        // The bundle travels with the request and comes back in networkCallBack, which uses it for
        // the community dynamic content instead of rereading the editor.
        Bundle bundle = new Bundle();
        bundle.putString("content",mContent);
        bundle.putString("imageUrl",mImageUrl);
        NetworkManager.getInstance().postRequest(this, NET_SENG_TIMELINE, bundle, ApiEndpoints.commentV2AddUrl, postMap, null);
    }

    @Override
    public void onPreExecute(int type) {
        super.onPreExecute(type);
        if (type == NET_SENG_TIMELINE) {
            // Cancelable loading dialog shown while the send is in flight; networkCallBack closes
            // it before looking at the response code.
            showDialogLoadingCancelable(getString(R.string.publish_timeline_sending));
        }
    }

    @Override
    public void networkCallBack(int type, Bundle bundle, NetResponse response) {
        super.networkCallBack(type, bundle, response);
        if (type == NET_SENG_TIMELINE) {
            stopDialogLoading();
            // -1 is shown as a network error and 430 is ignored without a message; the screen
            // stays open for every code except 200.
            switch (response.code) {
                case -1:
                    ToastUtil.showShortToast(R.string.network_error);
                    break;
                case 200:
                    // The success toast shows before the body is read, so a body with res false is
                    // followed by the server's errMsg and the screen still closes with RESULT_OK.
                    ToastUtil.showShortToast(R.string.send_cmt_su);
                    StatisticsApi.logIdEvent(cid,10,0,2);
                    CmtCommentBean cmtCommentBean = response.parseData(CmtCommentBean.class);
                    if (cmtCommentBean != null && cmtCommentBean.res) {
                        postCmtSuccessEvent(cmtCommentBean);
                    }else if (cmtCommentBean != null) {
                        ToastUtil.showShortToast(cmtCommentBean.errMsg);
                    }
                    // For type 10 the text and image URL captured in the request bundle are also
                    // passed on to CommunityDynamicSender; cid must parse as an integer here.
                    if (bundle!=null && contentType == 10) {
                        CommunityDynamicSender sender = new CommunityDynamicSender();
                        CommunityDynamicSender.DynamicSendParams dynamicSendParams = new CommunityDynamicSender.DynamicSendParams();
                        dynamicSendParams.setActionType(12);
                        dynamicSendParams.setContentId(Integer.parseInt(cid));
                        dynamicSendParams.setContentType(10);
                        dynamicSendParams.setContent(bundle.getString("content"));
                        dynamicSendParams.setImageUrl(bundle.getString("imageUrl"));
                        sender.send(dynamicSendParams);
                    }
                    // Set after the event is posted, so both EventBus subscribers and the calling
                    // activity learn of the new comment.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 430:
                    break;
                default:
                    ToastUtil.showShortToast(response.message);
                    break;
            }
        }
    }

    /**
     * 发布评论成功
     */
    private void postCmtSuccessEvent(CmtCommentBean commentBean) {
        ToastUtil.showShortToast("发送成功");
        // Builds a local CmtBean from the fields saved by publishTimeline and the current login:
        // zero votes, the current time as creation time, and the server's commentId parsed to an
        // int.
        CmtBean cmtBean = new CmtBean();
        if (commentBean != null && commentBean.res) {
            List<CmtBean.ImageListBean> imageListBeanList = new ArrayList<>();
            CmtBean.ImageListBean imageListBean = new CmtBean.ImageListBean();
            // The image list is set only when this send had a picture; otherwise it stays unset on
            // the bean.
            if (mImageUrl != null) {
                imageListBean.setHeight(mOutHeight);
                imageListBean.setWidth(mOutWidth);
                imageListBean.setImgUrl(mImageUrl);
                imageListBeanList.add(imageListBean);
                cmtBean.setImageList(imageListBeanList);
            }
            cmtBean.setVoteCount(0);
            cmtBean.setDbCreateTime(System.currentTimeMillis());
            cmtBean.setUserName(LoginUserInfo.getUserName());
            cmtBean.setUserPhoto(LoginUserInfo.getUserPhoto());
            cmtBean.setContentId(cid);
            cmtBean.setId(Integer.parseInt(commentBean.commentId));
            cmtBean.setContent(mContent);
        }
        // Posted on the default EventBus so every CmtEvent subscriber receives the new comment as
        // an ADD.
        EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, false, cmtBean, null));
    }

    @Override
    public void onCancelled(int type) {
        super.onCancelled(type);
    }

}
