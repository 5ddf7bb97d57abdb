/*
 * A screen for posting text, and optionally one image, to Sina Weibo. The launch intent carries
 * the share fields, and they are turned into a pre-filled draft that the user can edit. A text
 * watcher recounts the remaining length on every edit and turns the share menu item on or off.
 * Pressing share either sends the post at once, or first uploads a local image through
 * NetworkManager and posts only after that upload returns with a remote URL. Every ending of a
 * send attempt, through the network callbacks or the catch block, calls stopLoading to close the
 * loading dialog.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.WeiboManager;
import com.netease.vopen.share.ShareResultEvent;
import com.netease.vopen.share.WeiboTokenKeeper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.winner.WinnerManager;
import com.sina.weibo.sdk.c.c_2;
import com.sina.weibo.sdk.d.a.a_2;
import com.sina.weibo.sdk.net.e;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the NetworkCallback for its own image upload, which is told apart from
 * other requests by request type 257.
 */
public class ShareActivity extends BaseActivity implements  View.OnClickListener, NetworkCallback {
    private EditText shareEdit;
    private TextView limitCountView;
    private View imageContainer;
    private LoadingImageView shareImage;
    private View divider = null;
    private CheckBox imageCheck;
    /**
     * Starts out false, so the share item stays disabled until the watcher first runs; that
     * happens when loadIntentData sets the draft text.
     */
    private boolean hasValidText;
    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    private String imageUrl;
    private String weiboDesc;   // 用于微博显示的文案
    private String weiboName;   // 微博文案中使用的名称
    private boolean imageIsLocal;   // 图片是否来源于本地
    /**
     * Read from the intent; it picks the string template for the draft when weiboDesc is empty.
     */
    private ShareType shareType;

    public int screenWidth;
    public int screenHeight;

    /**
     * Packs every share field into intent extras under the keys that loadIntentData reads back, so
     * the two methods must keep the same key names.
     */
    public static void start(final Context activity, final ShareType shareType,
                             final String link, final String title, final String desc,
                             final String weiboDesc, final String weiboName, final String imageUrl, final boolean imageIsLocal) {
        Intent i = new Intent(activity, ShareActivity.class);
        i.putExtra("share_type", shareType);
        i.putExtra("share_link", link);
        i.putExtra("share_title", title);
        i.putExtra("share_desc", desc);
        i.putExtra("share_weibo_desc", weiboDesc);
        i.putExtra("share_weibo_name", weiboName);
        i.putExtra("share_image_url", imageUrl);
        i.putExtra("share_image_is_local", imageIsLocal);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);

        // The order matters: views must be bound before the watcher is attached, and the watcher
        // and screen size must be ready before loadIntentData sets the text and decodes a local
        // image.
        bindViews();
        initDisplayAndWatcher();
        loadIntentData();

        // Posts a ShareEvent for the sina channel with an empty second argument as soon as the
        // screen is created.
        EventBus.getDefault().post(new ShareEvent("sina", ""));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
        MenuItem shareAction = m.findItem(R.id.action_share);

        // Follows the flag that the text watcher keeps up to date; invalidateOptionsMenu in the
        // watcher makes this run again.
        if (hasValidText) {
            shareAction.setEnabled(true);
        } else {
            shareAction.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(m);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // The text is trimmed before it is checked, so a draft made only of spaces counts
                // as empty.
                String shareText = shareEdit.getText().toString().trim();

                if (!StringUtils.isNotEmpty(shareText)) {
                    ToastUtil.showToast("请输入分享内容");
                    return result;
                }

                // The item can still be tapped after its state changes, so the length is checked
                // again here; for example 150 counted characters gives -10 and blocks the send.
                if (countRemaining(shareText) < 0) {
                    showTip("分享内容过长~");
                    return result;
                }
                // Uses the on-screen text only through sendWeibo, which reads the EditText again.
                shareWithOptionalUpload();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        limitCountView = (TextView)findViewById(R.id.left_share_text);
        shareEdit = (EditText)findViewById(R.id.share_to_edit);
        imageContainer = findViewById(R.id.share_img_container);
        shareImage = (LoadingImageView)findViewById(R.id.share_img);
        imageCheck = (CheckBox) findViewById(R.id.share_img_check);
        divider = findViewById(R.id.divider);
    }

    private void initDisplayAndWatcher() {
        shareEdit.addTextChangedListener(textWatcher);
        // The screen size is the bound used when a local image file is decoded for the preview.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    }

    private void loadIntentData() {
        shareType = (ShareType)getIntent().getSerializableExtra("share_type");
        shareLink = getIntent().getStringExtra("share_link");
        shareTitle = getIntent().getStringExtra("share_title");
        shareDesc = getIntent().getStringExtra("share_desc");
        imageUrl = getIntent().getStringExtra("share_image_url");
        weiboDesc = getIntent().getStringExtra("share_weibo_desc");
        weiboName = getIntent().getStringExtra("share_weibo_name");
        imageIsLocal = getIntent().getBooleanExtra("share_image_is_local", false);

        // With no image URL, the preview and divider are hidden and the checkbox is cleared, so
        // shareWithOptionalUpload goes straight to sendWeibo.
        if (TextUtils.isEmpty(imageUrl)) {
            imageContainer.setVisibility(View.GONE);
            imageCheck.setChecked(false);
            divider.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            // A local path is decoded from disk at screen size, while a remote URL is loaded
            // through LoadingImageView at 133 by 75.
            if (imageIsLocal) {
                shareImage.setImageBitmap(BitmapUtils.decodeFileScaled(imageUrl, screenWidth, screenHeight));
            } else {
                shareImage.loadImage(imageUrl, 133, 75);
            }
            imageCheck.setChecked(true);
        }

        String text;

        // A non-empty weiboDesc takes priority over every type-specific template; the link is
        // added after a single space if there is one.
        if (!TextUtils.isEmpty(weiboDesc)) {
            text = weiboDesc;

            if (!TextUtils.isEmpty(shareLink)) {
                text += " "+ shareLink;
            }
        } else if (shareType == ShareType.BREAK) {
            text = getString(R.string.share_break_text, shareDesc, shareTitle, shareLink);
        } else if (shareType == ShareType.TOPIC) {
            // The topic description is cut to its first 38 characters plus "...", so a
            // 50-character description becomes 41 characters.
            if (shareDesc.length() > 38) {
                shareDesc = shareDesc.substring(0, 38) + "...";
            }
            text = getString(R.string.share_topic_text, shareDesc, shareTitle, shareLink);
        } else if (shareType == ShareType.ARTICLE ||
                shareType == ShareType.ATLAS) {
            if (!TextUtils.isEmpty(weiboName)) {
                text = getString(R.string.share_article_img_text, shareTitle, weiboName, shareLink);
            } else {
                text = getString(R.string.share_article_img_text_no_weibo, shareTitle, shareLink);
            }
        } else if (shareType == ShareType.LIVE) {
            text = getString(R.string.share_live_img_text, shareTitle, shareDesc, shareLink);
        } else if (shareType == ShareType.SUBSCRIBE) {
            // Keeps only the part after the first "-"; "Course-Physics" becomes "Physics", and a
            // title with no "-" stays whole because indexOf returns -1.
            shareTitle = shareTitle.substring(shareTitle.indexOf("-") + 1,
                    shareTitle.length());
            text = getString(R.string.share_subscribe_text, shareTitle, shareLink);
        } else if (shareType == ShareType.MEDAL) {
            text = getString(R.string.share_medal_text, shareTitle, shareLink);
        } else if (shareType == ShareType.PLAN_AUDIO
                || shareType == ShareType.PLAN_VIDEO) {
            text = getString(R.string.share_plan_content_text, shareLink);
        } else if (shareType == ShareType.WMINUTES_MY_PLAN) {
            text = getString(R.string.share_myplan_content_text);
        } else if (shareType == ShareType.WMINUTES_PLAN_WEEK_RANK) {
            text = getString(R.string.share_plan_weekrank_content_text,
                    shareTitle, shareDesc, shareLink);
        } else if (shareType == ShareType.WMINUTES_PLAN_RANK) {
            text = getString(R.string.share_plan_rank_content_text,
                    shareTitle, shareLink);
        } else if (shareType == ShareType.WMINUTES_PLAN_DETAIL) {
            text = getString(R.string.share_plan_content_text, shareLink);
        } else if (shareType == ShareType.WMINUTES_PLAN_FINISH) {
            text = getString(R.string.share_plan_finish_content_text,
                    shareTitle, shareLink);
        } else if (shareType == ShareType.FIREFLY_PLAN) {
            text = getString(R.string.share_firefly_plan_text, shareLink);
        } else if (shareType == ShareType.CLASS_BREAK_QSTN) {
            text = getString(R.string.share_cb_qstn_text, shareTitle, shareLink);
        } else if (shareType == ShareType.WINNER) {
            text = getString(R.string.share_winner_text, shareTitle, shareLink);
        } else if (shareType == ShareType.PAY_COURSE_DTL) {
            text = getString(R.string.share_pay_course_text, shareLink, shareTitle);
        } else {
            text = getString(R.string.share_course_text, shareTitle, shareLink);
        }
        // Setting the text fires the watcher, which sets the counter label and the first state of
        // the share item.
        shareEdit.setText(text);
        shareEdit.setSelection(text.length());

        // The title is built from two string resources placed next to each other with no
        // separator.
        setTitleText(getString(R.string.share_to)+getString(R.string.weibo_type_sina_name_text));
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are left empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int leftCount = countRemaining(s.toString());

            // 如果发生了 可以点击 -> 不可以点击 或 不可以点击 -> 可以点击的状态变化，
            // 则重新绘制菜单
            boolean nowHasValidText = (leftCount < 0) ? false : true;

            // The menu is redrawn only when the flag changes, not on every keystroke; a count of
            // exactly 0 still counts as valid.
            if (hasValidText != nowHasValidText) {
                hasValidText = nowHasValidText;
                invalidateOptionsMenu();
            }

            limitCountView.setText(getString(R.string.share_text_limit_count, String.valueOf(leftCount)));
        }
    };

    // 微博最多 140 字，返回剩余可输入字数
    private int countRemaining(String text) {
        // The length comes from StringUtils.calculateWeiboLength, not from String.length(), so the
        // counter follows that helper's counting rule.
        return 140 - StringUtils.calculateWeiboLength((CharSequence) text);
    }

    /**
     * The image goes along only when the checkbox is ticked; a local file must be uploaded first,
     * while a remote URL is passed on as it is.
     */
    private void shareWithOptionalUpload() {
        if (imageCheck.isChecked()) {
            // If the local file does not exist, this branch neither uploads nor sends.
            if (imageIsLocal && !TextUtils.isEmpty(imageUrl)) {
                File file = new File(imageUrl);
                if (file.exists()) {
                    List<File> list = new ArrayList<File>();
                    list.add(file);
                    // Any upload with the same request type that is still running is cancelled
                    // first, so only one upload result reaches handleUploadResult.
                    NetworkManager.getInstance().cancelRequest(ShareActivity.this, 257);
                    NetworkManager.getInstance().uploadFiles(this,
                            257, null,
                            ApiUrls.URL_UPLOAD_IMAGE, list);
                }
            } else {
                sendWeibo();
            }
        } else {
            sendWeibo();
        }
    }

    /**
     * Reads the current edit text and sends it with the image path only when the checkbox is
     * ticked; after an upload, imageUrl already holds the remote URL.
     */
    private void sendWeibo() {
        String text = shareEdit.getText().toString().trim();
        showLoadingCancelable(getString(R.string.weibo_sending));
        String filePath = null;

        if (imageCheck.isChecked()) {
            filePath = imageUrl;
        }

        try {
            // The anonymous callback has one method that takes a String, run on success, and one
            // that takes a c_2, run on failure.
            WeiboManager.getInstance().shareToWeibo(this, text, filePath, null, new e() {
                @Override
                public void a(String response) {
                    // On success it posts an ok ShareResultEvent, sends the share broadcast,
                    // reports task 1 to WinnerManager, and closes the screen.
                    EventBus.getDefault().post(new ShareResultEvent("sina", "ok"));
                    showTip("分享成功");
                    ShareActivity.this.sendShareBroadcast(0);
                    WinnerManager.reportTask(1);
                    stopLoading();
                    finish();
                }

                @Override
                public void a(c_2 e) {
                    stopLoading();
                    // The exception message is parsed with a_2.a, and the tip shown depends on the
                    // value of its b field.
                    a_2 info = a_2.a(e.getMessage());
                    Logger.d("ShareActivity", e.getMessage());
                    // When parsing gives nothing, or b is null, the generic retry message is
                    // shown.
                    if (info == null || info.b == null) {
                        EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                        showTip("分享失败，请稍候重试");
                    } else if (info.b.equals("21332") || info.b.equals("21327")) {
                        WeiboTokenKeeper.clearToken(mApp);
                        EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                        showTip("分享失败，请重新授权");
                    } else if (info.b.equals("10024")) {
                        EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                        showTip("分享太频繁，请稍候重试");
                    } else {
                        EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                        showTip("分享失败，请稍候重试");
                    }

                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
            showTip(e.getMessage());
            // A synchronous exception also clears the stored token, and it shows the exception's
            // own message rather than a fixed text.
            WeiboTokenKeeper.clearToken(mApp);
            stopLoading();
        }
    }

    /**
     * The loading dialog for the upload opens here and is closed by handleUploadResult or by a
     * later sendWeibo path.
     */
    @Override
    public void onPreExecute(int requestType) {
        switch (requestType) {
            case 257:
                showLoadingCancelable(getString(R.string.uploading_img));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestType) {

    }

    /**
     * Only request type 257, the image upload, is handled; results of any other type are ignored.
     */
    @Override
    public void networkCallBack(int requestType, Bundle paramBundle, NetResponse resp) {
        switch (requestType) {
            case 257:
                handleUploadResult(resp);
                break;
            default:
                break;
        }
    }

    /**
     * Status 200 with a parsed body leads to the post; -1 is treated as a network error; any other
     * status shows the server message.
     */
    private void handleUploadResult(NetResponse resp) {
        switch (resp.status) {
            case 200:
                UploadImageBean bean = resp.parse(UploadImageBean.class);
                if (bean == null) {
                    EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                    ToastUtil.showToast(R.string.uploading_img_fail);
                    stopLoading();
                    break;
                }

                stopLoading();
                // Only the first entry of the data map is used, because the loop breaks after one
                // pass; an empty map sends nothing.
                for (Map.Entry<String, ImageBean> entry : bean.data.entrySet()) {
                    imageUrl = entry.getValue().getOringinalUrl();
                    imageIsLocal = false;
                    sendWeibo();
                    break;
                }
                break;
            // A status of -1 posts a fail event and shows the network error toast.
            case -1:
                EventBus.getDefault().post(new ShareResultEvent("sina", "fail"));
                stopLoading();
                ToastUtil.showToast(R.string.network_error);
                break;
            // For other statuses the loading dialog is closed and resp.message is shown, with no
            // ShareResultEvent posted.
            default:
                stopLoading();
                ToastUtil.showToast(resp.message);
                break;
        }
    }

    /**
     * Sends an ordered broadcast with the REQUEST_SHARED action and no permission; targetId is not
     * put into the intent.
     */
    public void sendShareBroadcast(int targetId) {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.REQUEST_SHARED");
        sendOrderedBroadcast(intent, null);
    }
}
