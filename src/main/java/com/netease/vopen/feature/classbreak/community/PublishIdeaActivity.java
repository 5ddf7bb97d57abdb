/*
 * Screen for posting an idea made of text plus an optional image, built on BasePublishActivity. On
 * send, any image is uploaded first and its URL is passed to publishIdea. publishIdea checks the
 * length, measures the local image and posts with request code 2. On code 200 it broadcasts a
 * new-idea event, shows the push tip, sends a dynamic for the returned idea id, clears the draft
 * and finishes with RESULT_OK. Unsent text is kept as a type 0 draft in UnsentContentCache on
 * back, toolbar cancel and state save, and is restored into the edit text on create.
 */
package com.netease.vopen.feature.classbreak.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.draft.UnsentContentCache;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.ideadtl.dynamic.CommunityDynamicSender;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表想法的界面
 */

public class PublishIdeaActivity extends BasePublishActivity {

    private String imagePath;
    private int timelineType;// 发布到范围  未使用

    public static void startForResult(Activity context, int requestCode, String imagePath) {
        Intent intent = new Intent(context, PublishIdeaActivity.class);
        intent.putExtra("image_path", imagePath);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above but also passes timeline_type. Without it, handleIntent reads 0.
     */
    public static void startForResult(Activity context, int requestCode, String imagePath, int timelineType) {
        Intent intent = new Intent(context, PublishIdeaActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("timeline_type", timelineType);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the image passed in through image_path, then restores any saved draft with the
        // cursor placed at its end.
        if(!TextUtils.isEmpty(imagePath)){
            showImage(imagePath, false);
        }

        String text = getUnCommpledContent();
        if(!TextUtils.isEmpty(text) && editText!=null){
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Set after the layout is inflated so the toolbar exists. Cancelling tracks the action,
        // saves the current text as a draft and finishes, all after prepareBeforeFinish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareBeforeFinish(new Runnable() {
                    @Override
                    public void run() {
                        trackAction("取消发布");
                        saveUnCommpledContent(getText());
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        imagePath = getIntent().getStringExtra("image_path");
        // timeline_type falls back to 0 when absent.
        timelineType = getIntent().getIntExtra("timeline_type", 0);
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
    protected void onClickSend() {
        trackAction("确认发布");

        if (hasImage()) {
            // The image is uploaded first. The post is made only from onSuccess, with the uploaded
            // URL.
            upLoadImage(getImagePath(), new UploadImageCallback() {
                @Override
                public void onSuccess(String imageUrl) {
                    publishIdea(imageUrl);
                }
            });
        } else {
            publishIdea(null);
        }

    }

    private void publishIdea(String imageUrl) {
        String content = getText();
        // A text-only post needs at least 6 characters, so a 5-character post is rejected with a
        // toast. With an image, any length passes, including empty text.
        if (TextUtils.isEmpty(imageUrl) && content.length() < 6) {
            ToastUtil.showShortToast(R.string.qstn_idea_text_size);
            return;
        }
        List<ImageBean> imageList = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        if (!TextUtils.isEmpty(imageUrl)) {
            // inJustDecodeBounds reads only the dimensions of the local file without allocating a
            // bitmap. If the file can't be decoded, BitmapFactory leaves the sizes at -1.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getImagePath(), option);
            imageList = new ArrayList<ImageBean>();
            ImageBean image = new ImageBean();
            image.imgUrl = imageUrl;
            image.width = option.outWidth;
            image.height = option.outHeight;
            imageList.add(image);
        }
        HashMap<String, String> postParam = getPublishDynamicPostParams(content, imageList);

        // Carries the content and image URL (empty when there is none) back to networkCallBack,
        // which builds the dynamic from them.
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("imageUrl", imageUrl == null ? "" : imageUrl);

        NetworkManager
                .getInstance()
                .request(this, 2, bundle,
                        ApiEndpoints.classBreakIdeaUrl, postParam, null);
    }

    public static HashMap<String, String> getPublishDynamicPostParams(String content, List<ImageBean> imageList) {
        // The image list is sent as a JSON string. With a null or empty list, the imageUrl key is
        // left out and only description is sent.
        String imageUrls = imageList != null && imageList.size() > 0 ? GsonHolder.get().toJson(imageList)
                : "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("description", content);
        if (!TextUtils.isEmpty(imageUrls)) {
            params.put("imageUrl", imageUrls);
        }
        return params;
    }

    @Override
    public void onPreExecute(int requestCode) {
        super.onPreExecute(requestCode);
        // The loading dialog is shown only for the publish request.
        if (requestCode == 2) {
            showDialogLoadingCancelable(getString(R.string.comminity_publish_sending));
        }
    }

    @Override
    public void networkCallBack(int requestCode, Bundle exParam, NetResponse response) {
        super.networkCallBack(requestCode, exParam, response);
        if (requestCode == 2) {
            // The dialog is closed before the result is handled, whatever the code.
            stopDialogLoading();
            switch (response.code) {
                case 200:
                    ToastUtil.showShortToast(R.string.comminity_publish_send_success);
                    EventBus.getDefault().post(
                            new IdeaDetailEvent(EventMessage.EventType.EVENT_NEW_IDEA, null));
                    PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_UGC);

                    if (response != null) {
                        // data holds the new idea's id. It becomes the dynamic's id, with the
                        // fixed type 33 and source 211.
                        int ideaId = (int) response.data;
                        if (exParam != null) {
                            CommunityDynamicSender sender = new CommunityDynamicSender();
                            CommunityDynamicSender.DynamicSendParams dynamicSendParams = new CommunityDynamicSender.DynamicSendParams();
                            dynamicSendParams.setType(33);
                            dynamicSendParams.setId(ideaId);
                            dynamicSendParams.setSourceId(211);
                            dynamicSendParams.setContent(exParam.getString("content"));
                            dynamicSendParams.setImageUrl(exParam.getString("imageUrl"));
                            sender.send(dynamicSendParams);
                        }
                    }
                    prepareBeforeFinish(new Runnable() {
                        @Override
                        public void run() {
                            // An empty draft is saved so the next open of the screen starts blank.
                            // RESULT_OK tells the caller that the post went out.
                            saveUnCommpledContent("");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    break;
                // Code 430 ends with no toast. Code -1 shows the network error, and any other code
                // shows the server's message.
                case 430:
                    break;
                case -1:
                    ToastUtil.showShortToast(R.string.network_error);
                    break;
                default:
                    ToastUtil.showShortToast(response.message);
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        super.onCancelled(requestCode);
    }

    @Override
    protected String getSendMenuText() {
        return "发布";
    }

    @Override
    protected int getMaxTextCount() {
        return 1000;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The current text is saved as a draft before the default back handling runs.
        saveUnCommpledContent(getText());
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The draft is saved on every state save as well, not only on leaving.
        saveUnCommpledContent(getText());
    }

    public void saveUnCommpledContent(String content){
        UnsentContentCache.UnsentContent unsentContent = new UnsentContentCache.UnsentContent();
        // Type 0 marks this draft as an idea draft.
        unsentContent.type = 0;
        unsentContent.content = content;
        UnsentContentCache.save(unsentContent);
    }

    public String getUnCommpledContent(){
        UnsentContentCache.UnsentContent unsentContent = UnsentContentCache.get();
        return unsentContent.content;
    }

    private void trackAction(String action) {
        // Reports a post-page event with fixed page and source labels. The action is either the
        // cancel or the confirm label.
        ACTIVEPOSTBean b = new ACTIVEPOSTBean();
        b.action = action;
        b._pt = "发布页";
        b._rec_pm = "分享";
        GalaxyReporter.reportActivePost(b);
    }
}
