/*
 * Screen where the user writes and publishes an idea with at most one optional image, using
 * BaseCommentActivity's editor and image picker. launch passes a starting image path, which
 * handleIntent stores and onCreate shows after super.onCreate. When sending, onClickSend uploads
 * the image first if there is one, and publish then builds form parameters and sends request id 2,
 * whose reply networkCallBack handles. The draft text is saved on back, on toolbar navigation and
 * on state save, restored in onCreate and cleared after a successful publish.
 */
package com.netease.vopen.classbreak.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.draft.DraftManager;
import com.netease.vopen.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.classbreak.community.ideadtl.data.IdeaDtlHolder;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.AnalyticsConstants;
import com.netease.vopen.dialog.tip.TipDialogHelper;
import com.netease.vopen.mycenter.activity.BaseCommentActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布想法
 * 
 */

public class PublishIdeaActivity extends BaseCommentActivity {

    /**
     * Local path from the "image_path" extra; null when the caller gave none.
     */
    private String imagePath;

    private int timelineType;

    /**
     * Started for a result, so the caller gets RESULT_OK once a publish succeeds and the screen
     * closes.
     */
    public static void launch(Activity context, int requestCode,String imagePath) {
        Intent intent = new Intent(context, PublishIdeaActivity.class);
        intent.putExtra("image_path",imagePath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imagePath is filled by handleIntent; a null or empty path shows no preview.
        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath, false);
        }
        //恢复草稿
        String draft = getDraft();
        // Restores the draft only when the editor exists, and moves the cursor to the end so
        // typing continues after the restored text.
        if (!TextUtils.isEmpty(draft) && editText != null) {
            editText.setText(draft);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Set right after super.setContentView, because the toolbar is expected to exist only once
        // the layout is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存草稿后finish页面，
                prepareBeforeFinish(new Runnable() {
                    @Override
                    public void run() {
                        saveDraft(getText());
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // Read after the base class has handled the intent.
        imagePath =  getIntent().getStringExtra("image_path");
        timelineType = getIntent().getIntExtra("timeline_type",0);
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
        // At most 1000 characters. A minimum of 0 lets the base class accept empty text; publish
        // applies the real minimum.
        return 1000;
    }

    @Override
    protected int getMinTextCount() {
        return  0;
    }


    @Override
    protected void onClickSend() {
        // With an image, publish runs only from onSuccess and receives the uploaded URL, not the
        // local path.
        if (hasImage()) {
            upLoadImage(getImagePath(),new UploadCallback(){
                @Override
                public void onSuccess(String imgUrl) {
                    publish(imgUrl);
                }
            });
        }else {
            publish(null);
        }
    }

    @Override
    protected String getSendMenuText() {
        return "发布";
    }

    private void publish(String imgUrl) {
        String desc = getText();
        // Posts without an image need at least 6 characters, while posts with an image may have
        // any text, even none. For example, "hello" (5 characters) with no image only shows a
        // toast and sends no request.
        if (TextUtils.isEmpty(imgUrl) && desc.length() < 6) {
            ToastUtil.show(R.string.qstn_idea_text_size);
        }else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            List<ImageBean> imgbeans = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                // 只读取图片尺寸
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getImagePath(),options);
                imgbeans = new ArrayList<ImageBean>();
                ImageBean bean = new ImageBean();
                bean.imgUrl = imgUrl;
                bean.width = options.outWidth;
                bean.height = options.outHeight;
                imgbeans.add(bean);
            }
            HashMap<String, String> params = buildParams(desc,imgbeans);
            // This Bundle carries the text and the image URL to networkCallBack; a null URL is
            // stored as "".
            Bundle data = new Bundle();
            data.putString("content",desc);
            data.putString("imageUrl",imgUrl == null ? "" : imgUrl);
            // Request id 2 ties this call to the id checks in onPreExecute and networkCallBack.
            NetworkManager.getInstance().sendRequest(this, 2, data, ApiUrls.URL_PUBLISH_IDEA, params, null);
        }
    }

    /**
     *  "description": "",  //内容</br>
     *  "imageUrl": "",     //图片，json string，没有图片时不传</br>
     */
    public static HashMap<String,String> buildParams(String content,List<ImageBean> imgbeans) {
        // An empty string stands for no images; otherwise the list becomes one JSON array string.
        String strImgbeans = "";
        if (imgbeans != null && imgbeans.size() > 0) {
            strImgbeans = GsonHolder.getGson().toJson(imgbeans);
        }
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("description", content);
        // With no images the imageUrl key is left out, so description is the only parameter.
        if (!TextUtils.isEmpty(strImgbeans)) urlParams.put("imageUrl", strImgbeans);
        return urlParams;
    }


    @Override
    public void onPreExecute(int id) {
        super.onPreExecute(id);
        // Only the publish request shows the cancelable loading dialog.
        if (id == 2) {
            showLoadingCancelable(getString(R.string.comminity_publish_sending));
        }
    }


    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
        super.networkCallBack(id, bundle, response);
        switch (id) {
            case 2:
                // Loading stops before the code is checked, so the dialog closes on both success
                // and failure.
                stopLoading();
                switch (response.code) {
                    case 200:
                        ToastUtil.show(R.string.comminity_publish_send_success);
                        // Tells EventBus subscribers that a new idea was posted, then shows the
                        // UGC tip.
                        EventBus.getDefault().post(new IdeaDetailEvent(AnalyticsConstants.EventType.EVENT_NEW_IDEA, null));

                        TipDialogHelper
                                .showTip(TipDialogHelper.TipType.TYPE_UGC);
                        if (response != null) {
                            // The cast unboxes response.data, so the payload must be an Integer;
                            // any other type throws ClassCastException, and null throws
                            // NullPointerException.
                            int answerId = (Integer) response.data;
                            if (bundle != null) {
                                // Builds a holder item with type 33 and content type 211 from the
                                // new id and the text and URL kept in the request bundle.
                                IdeaDtlHolder ideaDtlView = new IdeaDtlHolder();
                                IdeaDtlHolder.Item item = new IdeaDtlHolder.Item();
                                item.setType(33);
                                item.setId(answerId);
                                item.setContentType(211);
                                item.setContent(bundle.getString("content"));
                                item.setImageUrl(bundle.getString("imageUrl"));
                                ideaDtlView.setItem(item);
                            }
                        }

                        // Clearing the draft and setting RESULT_OK happen only when the base class
                        // runs this Runnable, just before finishing.
                        prepareBeforeFinish(new Runnable() {
                            @Override
                            public void run() {

                                // 清除草稿
                                saveDraft("");

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        break;
                    default:
                        // -1 shows the network error text, 430 opens the rejected page in the
                        // browser, and any other code shows the server's message.
                        if (-1 == response.code) {
                            ToastUtil.show(R.string.network_error);
                        } else if (response.code == 430) {
                            BrowserActivity.start(this, ApiUrls.URL_REJECTED_PAGE);
                        } else {
                            ToastUtil.showText(response.message);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {
        super.onCancelled(id);
    }

    @Override
    public void onBackPressed() {
        //保存草稿后finish页面，
        saveDraft(getText());
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here keeps the text if the process is killed in the background.
        saveDraft(getText());
    }

    /**
     * 草稿保存
     * @param content
     */
    public void saveDraft(String content) {
        // Each save builds a new Draft of type 0; saving "" is how the success path clears it.
        DraftManager.Draft draft = new DraftManager.Draft();
        draft.type = 0;
        draft.content = content;
        DraftManager.save(draft);
    }

    /**
     * 草稿恢复
     */
    public String getDraft() {
        // load() is used without a null check, so it must return a Draft; a null or empty content
        // is treated by onCreate as no draft.
        String draft = DraftManager.load().content;
        return draft;
    }


}
