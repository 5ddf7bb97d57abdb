/*
 * Shows the newly earned medals passed in the intent as a popup, one medal at a time, and offers
 * to share an image card of the current medal. onResume shows the first medal once. The close
 * button steps through the queue and finishes the activity when it is empty, while the check
 * button leaves for login or the medal detail. Each shown medal starts a bitmap load whose result
 * is posted through the handler. The handler lays out the hidden share card, captures it to a JPEG
 * and only then builds shareBean, and the share buttons do not share until shareBean exists.
 */
package com.netease.vopen.feature.medal.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.medal.MedalManager;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.medal.ui.view.MedalShareView;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.platform.ShareHandlerFactory;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 勋章弹窗的activity
 */

public class MedalNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView checkButton;
    private View shareLayout;
    private List<MedalBean> medalList = null;
    public static final String INTENT_PARAMS_MEDAL_LIST = "medal_list";
    private SimpleDraweeView medalIcon = null;
    private TextView medalName = null;
    private TextView medalDescription = null;
    private TextView medalNumber = null;
    private ImageView closeButton = null;
    private RelativeLayout rootLayout = null;
    private ImageView wxFriendsButton = null;
    private ImageView wxFriendButton = null;
    private ImageView weiboButton = null;
    private ImageView qqButton = null;
    private ViewStub shareViewStub = null;
    private MedalShareView shareView = null;
    /**
     * Icon bitmap from the latest load for the current medal; it is set in the load callback and
     * read by handler message 1.
     */
    private Bitmap shareBitmap = null;
    /**
     * Reset to null for each new medal and set only after the share card has been captured, which
     * is the signal onClick uses to allow sharing.
     */
    private ShareBean shareBean = null;
    private ShareHandlerFactory shareBuilder = null;
    private MedalBean currentMedal = null;
    private String shareImagePath = "";
    /**
     * Makes onResume show and track the first medal only on the first resume, not again on later
     * resumes such as after a share screen closes.
     */
    boolean statsSent = false;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context, and the list
     * must be an ArrayList so it can travel as a Serializable extra.
     */
    public static void start(Context context, ArrayList<MedalBean> list) {
        Intent intent = new Intent(context, MedalNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_PARAMS_MEDAL_LIST, list);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_dialog_layout);
        // The extra may be missing, leaving medalList null; showNextMedal then finishes the
        // activity.
        this.medalList = (ArrayList<MedalBean>) getIntent().getSerializableExtra(INTENT_PARAMS_MEDAL_LIST);
        initViews();
        // The share setup happens here and ShareManager is released in onDestroy, so each creation
        // of the activity pairs one init with one release.
        shareBuilder = new ShareHandlerFactory(this);
        ShareManager.getInstance().init(VopenApplicationLike.context());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!statsSent) {
            // showNextMedal already sets currentMedal. When the list is null or empty it returns
            // null and finishes, and getId below then throws into the catch, so only a log line
            // results.
            currentMedal = showNextMedal();
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("medalID", currentMedal.getId() + "");
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "medalGet_popup", map);
            } catch (Exception e) {
                UiLog.logError("MedalNewActivity", e.toString());
            }
            statsSent = true;
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager.getInstance().release();
        ActivityLifecycleHelper.getInstance().getActivities().remove(this);
        shareBitmap = null;
    }

    private void initViews() {
        medalIcon = (SimpleDraweeView) findViewById(R.id.medal_icon);
        medalName = (TextView) findViewById(R.id.medal_name);
        medalDescription = (TextView) findViewById(R.id.medal_des);
        medalNumber = (TextView) findViewById(R.id.medal_number);
        closeButton = (ImageView) findViewById(R.id.close);
        // Closing advances to the next queued medal instead of finishing, and only an empty queue
        // finishes: with two medals, the first close shows the second and the second close ends
        // the activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextMedal();
            }
        });
        checkButton = (TextView) findViewById(R.id.medal_check_btn);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(MedalNewActivity.this, 3);
                } else {
                    MedalManager.getInstance().openMedalDetail();
                }
                // The popup finishes whichever branch runs, so any medals still queued are not
                // shown.
                finish();
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.medal_new_root_layout);
        shareLayout = findViewById(R.id.share_layout);
        qqButton = (ImageView) findViewById(R.id.share_qq);
        weiboButton = (ImageView) findViewById(R.id.share_wb);
        wxFriendButton = (ImageView) findViewById(R.id.share_wx_friend);
        wxFriendsButton = (ImageView) findViewById(R.id.share_wx_friends);
        qqButton.setOnClickListener(this);
        wxFriendsButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        shareViewStub = (ViewStub) findViewById(R.id.medal_share_view_stub);
        shareView = new MedalShareView();
        // The stub is inflated once here, and the share card stays in the layout, hidden, becoming
        // visible only briefly while it is captured.
        shareView.bindViews(shareViewStub.inflate());
    }

    /**
     * Shows the head of the queue, restarts the entry animation and clears shareBean so the
     * previous medal's capture cannot be shared, then starts preparing the new card and finally
     * removes and returns that medal.
     */
    private MedalBean showNextMedal() {
        if (medalList == null || medalList.size() == 0) {
            finish();
            return null;
        }
        shareBean = null;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.medal_anim);
        rootLayout.startAnimation(animation);
        currentMedal = medalList.get(0);
        int size = (int) getResources().getDimension(R.dimen.medal_new_icon_width);
        String icon = currentMedal.getImageGot();
        icon = ImageUtils.buildImageUrlDefault(icon, size, size);
        ImageLoader.loadImage(medalIcon, icon);
        if (currentMedal != null) {
            prepareShare(currentMedal);
        }
        medalName.setText(currentMedal.getName());
        medalDescription.setText(currentMedal.getDescription());
        // Logged-out users get no share row. Only types 15, 16 and 17 switch the number and button
        // texts, so other types keep whatever text the views already hold.
        if (!LoginHelper.isLogin()) {
            if (currentMedal.getType() == 15 || currentMedal.getType() == 16 || currentMedal.getType() == 17) {
                medalNumber.setText(R.string.medal_number_start);
                checkButton.setText(R.string.start_check_detal);
            }
            shareLayout.setVisibility(View.GONE);
        } else {
            medalNumber.setText(String.format(getString(R.string.medal_number), currentMedal.getRank()));
            checkButton.setText(R.string.check_detal);
            shareLayout.setVisibility(View.VISIBLE);
        }
        return medalList.remove(0);
    }

    /**
     * All four share buttons route here. A tap before the capture is done retries preparation and
     * shows a toast instead of sharing.
     */
    @Override
    public void onClick(View v) {
        if (shareBean == null) {
            prepareShare(currentMedal);
            ToastUtil.show(R.string.net_close_error);
            return;
        }
        switch (v.getId()) {
            case R.id.share_qq:
                shareBuilder.create(SharePlatform.QQ).share(shareBean);
                break;
            case R.id.share_wb:
                shareBuilder.create(SharePlatform.WEIBO).share(shareBean);
                break;
            case R.id.share_wx_friend:
                // Both WX targets require the client API to exist and report the app installed;
                // otherwise a tip is shown and nothing is shared.
                if (ShareManager.getInstance().getWXApi() == null
                        || !ShareManager.getInstance().getWXApi().isWXAppInstalled()) {//如果未安装客户端
                    showTip("未安装微信客户端");
                    return;
                } else {
                    shareBuilder.create(SharePlatform.WX).share(shareBean);
                }
                break;
            case R.id.share_wx_friends:
                if (ShareManager.getInstance().getWXApi() == null
                        || !ShareManager.getInstance().getWXApi().isWXAppInstalled()) {//如果未安装客户端
                    showTip("未安装微信客户端");
                    return;
                } else {
                    shareBuilder.create(SharePlatform.WX_CIRCLE).share(shareBean);
                }
                break;
        }
    }

    /**
     * Drops any pending result for an earlier medal so a late message cannot render the wrong
     * card, then fills the card's texts and QR code, keeps the card hidden and loads the icon
     * bitmap.
     */
    private void prepareShare(final MedalBean medal) {
        handler.removeMessages(1);
        handler.removeMessages(2);
        shareView.fillMedal(medal);
        shareView.getRootView().setVisibility(View.GONE);
        int size = (int) getResources().getDimension(R.dimen.medal_new_icon_width);
        String icon = ImageUtils.buildImageUrlDefault(medal.getImageGot(), size, size);
        ImageLoader.loadBitmap(this, icon, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Results for a medal that is no longer current are dropped by reference
                // comparison, because the user may have moved on while the load was running.
                if (medal != currentMedal) {
                    return;
                }
                shareBitmap = bitmap;
                // Posting through the handler moves the view work onto the looper the handler was
                // built with, which is the main thread where the activity's fields are
                // initialized.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                if (medal != currentMedal) {
                    return;
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    // 1: icon loaded, render the share view into an image; 2: icon failed, hide the share view
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The card must be visible to be laid out, and the capture waits for the next
                    // global layout so that getWidth and getHeight are nonzero.
                    shareView.getRootView().setVisibility(View.VISIBLE);
                    // A missing or recycled bitmap is skipped, leaving the icon view as fillMedal
                    // set it.
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        ImageView iconParent = (ImageView) shareView.getRootView().findViewById(R.id.medal_share_icon);
                        iconParent.setImageBitmap(shareBitmap);
                    }
                    shareView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                // Renders the card at its laid-out size onto a black background
                                // and saves it as a JPEG, whose path becomes the local share
                                // image.
                                shareImagePath = ImageUtils.captureViewToJpegWithColor(shareView.getRootView(), Bitmap.Config.ARGB_8888, shareView.getRootView().getWidth(), shareView.getRootView().getHeight(), Color.BLACK);
                            } catch (Exception e) {
                                // On capture failure the listener is removed and the whole popup
                                // closes, so no share is offered.
                                e.printStackTrace();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    shareView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    shareView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                finish();
                                return;
                            }
                            // shareBean takes the current medal's name at capture time, and its
                            // being non-null is what unlocks onClick.
                            shareBean = new ShareBean();
                            shareBean.title = currentMedal.getName();
                            shareBean.link = "http://medal-share.example";
                            shareBean.img_url = shareImagePath;
                            shareBean.isLocalImg = true;
                            shareBean.isSingleImg = true;
                            shareBean.weiboImgUrl = shareImagePath;
                            // The listener is removed after one capture; without this, every later
                            // layout pass would capture again and rebuild shareBean.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                shareView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                shareView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            shareView.getRootView().setVisibility(View.GONE);
                        }
                    });
                    break;
                case 2:
                    // A failed icon load leaves the card hidden and shareBean null, so share taps
                    // keep retrying prepareShare.
                    shareView.getRootView().setVisibility(View.GONE);
                    break;
            }
        }
    };
}
