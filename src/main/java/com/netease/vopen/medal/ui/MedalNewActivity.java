/*
 * Shows newly earned medals one at a time from a list passed in the intent. Each showNextMedal
 * call takes the head of the list, animates the card, fills icon, name and description, and sets
 * rank text and share buttons by login state; an empty list finishes the screen. Each medal also
 * starts showShareView, which loads the medal bitmap and reports through the handler. Message 1
 * puts the bitmap into a hidden share layout, renders it to an image after layout and builds
 * shareBean; message 2 only hides the layout. Share buttons act only once shareBean exists;
 * shareBean is cleared per medal so an older medal's image is never shared.
 */
package com.netease.vopen.medal.ui;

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
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.enums.SharePlatform;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.medal.MedalManager;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.medal.ui.view.MedalShareView;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.ShareManager2;
import com.netease.vopen.share.handler.ShareHandler;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.observer.ObserverRegistry;
import com.netease.vopen.util.stats.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedalNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Remaining medals to show; the head is removed each time it is displayed.
     */
    private List<MedalBean> medalList = null;

    private SimpleDraweeView medalIcon = null;
    private TextView medalName = null;
    private TextView medalDes = null;
    private TextView medalNumber = null;
    private ImageView closeButton = null;
    private RelativeLayout rootLayout = null;
    private TextView checkButton;
    private View shareLayout;

    private ImageView wxFriendsButton = null;
    private ImageView wxFriendButton = null;
    private ImageView wbButton = null;
    private ImageView qqButton = null;

    private ViewStub shareViewStub = null;
    private MedalShareView shareView = null;
    /**
     * Bitmap from the latest load; the handler reads it in message 1.
     */
    private Bitmap shareBitmap = null;

    /**
     * Null while the share image for currentMedal is not ready; onClick checks this before
     * sharing.
     */
    private ShareBean shareBean = null;
    private ShareHandler shareRouter = null;

    /**
     * The medal on screen; load callbacks compare against it by identity and drop results for any
     * other medal.
     */
    private MedalBean currentMedal = null;
    private String shareImagePath = "";

    /**
     * Keeps onResume from moving to the next medal each time the screen resumes, for example after
     * a share app returns.
     */
    boolean hasShown = false;

    public static void launch(Context ctx, ArrayList<MedalBean> medals) {
        Intent intent = new Intent(ctx, MedalNewActivity.class);
        // NEW_TASK allows launching from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("medal_list", medals);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_dialog_layout);

        // The unchecked cast relies on launch() having stored an ArrayList of MedalBean; a missing
        // extra leaves medalList null, and the first showNextMedal then finishes.
        medalList = (ArrayList<MedalBean>) getIntent().getSerializableExtra("medal_list");
        bindViews();
        shareRouter = new ShareHandler(this);
        // Initialized here because the WeChat buttons in onClick call getWxApi; it is released in
        // onDestroy.
        ShareManager2.getInstance().init(VopenApp.appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasShown) {
            // Example: with [A, B], the first resume shows A and leaves [B]. With an empty list
            // the result is null and getId throws inside the try, so only the analytics event is
            // skipped and the error is logged.
            currentMedal = showNextMedal();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("medalID", currentMedal.getId() + "");
                Analytics.logEvent(VopenApp.appContext, "medalGet_popup", params);
            } catch (Exception e) {
                Logger.debug("MedalNewActivity", e.toString());
            }
            hasShown = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager2.getInstance().release();
        ObserverRegistry.getInstance().unregister(this);
        shareBitmap = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from share SDK screens are forwarded only when a ShareManager instance exists.
        if (ShareManager.instance != null)
            ShareManager.instance.onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews() {
        medalIcon = (SimpleDraweeView) findViewById(R.id.medal_icon);
        medalName = (TextView) findViewById(R.id.medal_name);
        medalDes = (TextView) findViewById(R.id.medal_des);
        medalNumber = (TextView) findViewById(R.id.medal_number);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close advances to the next medal, so after the last one the screen finishes.
                showNextMedal();
            }
        });

        checkButton = (TextView) findViewById(R.id.medal_check_btn);
        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests go to login with request code 24, logged-in users to the medal list;
                // either way this popup closes.
                if (!VopenApp.isLoggedIn()) {
                    LoginActivity.startForResult(MedalNewActivity.this, 24, 0);
                } else {
                    MedalManager.getInstance().showMedals();
                }
                finish();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.medal_new_root_layout);
        shareLayout = findViewById(R.id.share_layout);
        qqButton = (ImageView) findViewById(R.id.share_qq);
        wbButton = (ImageView) findViewById(R.id.share_wb);
        wxFriendButton = (ImageView) findViewById(R.id.share_wx_friend);
        wxFriendsButton = (ImageView) findViewById(R.id.share_wx_friends);

        qqButton.setOnClickListener(this);
        wxFriendsButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        wbButton.setOnClickListener(this);

        shareViewStub = (ViewStub) findViewById(R.id.medal_share_view_stub);
        shareView = new MedalShareView();
        // The stub is inflated once here; every later medal reuses the same share view.
        shareView.setView(shareViewStub.inflate());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    // shows the first medal of the list and removes it; finishes when the list is empty
    private MedalBean showNextMedal() {
        MedalBean newMedal = null;
        if (medalList != null && medalList.size() != 0) {
            // Cleared first so share taps wait for this medal's image instead of sharing the
            // previous one.
            shareBean = null;
            Animation animation = AnimationUtils.loadAnimation(MedalNewActivity.this,
                    R.anim.medal_anim);
            rootLayout.startAnimation(animation);
            // currentMedal must be set before showShareView so that its callbacks pass the
            // identity check.
            currentMedal = medalList.get(0);
            int imageSize = (int) getResources().getDimension(R.dimen.medal_new_icon_width);
            // The same resized URL is used in showShareView, so both requests are for the same
            // image.
            String url = BitmapUtils.resizeImageUrl(currentMedal.getImageGot(), imageSize,
                    imageSize);
            ImageLoader.displayImage(medalIcon, url);
            if (currentMedal != null) {
                showShareView(currentMedal);
            }
            medalName.setText(currentMedal.getName());
            medalDes.setText(currentMedal.getDescription());

            if (!VopenApp.isLoggedIn()) {
                // Among guests, only medal types 15, 16 and 17 get the start texts; other types
                // keep whatever medalNumber and checkButton already show.
                if (currentMedal.getType() == 15 ||
                        currentMedal.getType() == 16 ||
                        currentMedal.getType() == 17) {
                    medalNumber.setText(R.string.medal_number_start);
                    checkButton.setText(R.string.start_check_detal);
                }
                shareLayout.setVisibility(View.GONE);
            } else {
                medalNumber.setText(String.format(getString(R.string.medal_number),
                        currentMedal.getRank()));
                checkButton.setText(R.string.check_detal);
                shareLayout.setVisibility(View.VISIBLE);
            }

            // Returns the removed head, which is the same object as currentMedal; the close button
            // ignores it.
            newMedal = medalList.remove(0);
        } else {
            finish();
        }
        return newMedal;
    }

    @Override
    public void onClick(View v) {
        // Until the share image is ready, a tap restarts the share render and shows a network
        // error toast.
        if (shareBean == null) {
            showShareView(currentMedal);
            ToastUtil.show(R.string.net_close_error);
        } else {
            switch (v.getId()) {
                case R.id.share_wx_friends:
                    // Both WeChat targets first check that the client app is installed and show a
                    // tip if it is not.
                    if (!ShareManager2.getInstance().getWxApi().isWXAppInstalled()) {
                        showTip("未安装微信客户端");
                    } else {
                        shareRouter.platform(SharePlatform.WX_CIRCLE).share(shareBean);
                    }
                    break;
                case R.id.share_wx_friend:
                    if (!ShareManager2.getInstance().getWxApi().isWXAppInstalled()) {
                        showTip("未安装微信客户端");
                    } else {
                        shareRouter.platform(SharePlatform.WX).share(shareBean);
                    }
                    break;
                case R.id.share_wb:
                    shareRouter.platform(SharePlatform.WEIBO).share(shareBean);
                    break;
                case R.id.share_qq:
                    shareRouter.platform(SharePlatform.QQ).share(shareBean);
                    break;
            }
        }
    }

    private void showShareView(final MedalBean medal) {
        // Drops results still queued for an earlier medal, so only this medal's load can update
        // the share view.
        handler.removeMessages(1);
        handler.removeMessages(2);
        shareView.setMedal(medal);
        // Kept hidden until the bitmap arrives; message 1 shows it only long enough to lay it out
        // and render it.
        shareView.getView().setVisibility(View.GONE);
        int imageSize = (int) getResources().getDimension(R.dimen.medal_new_icon_width);
        String url = BitmapUtils.resizeImageUrl(medal.getImageGot(), imageSize, imageSize);
        ImageLoader.loadBitmap(this, url, new ImageLoader.BitmapLoadCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A late result for a medal that has already been replaced is ignored.
                if (medal != currentMedal) {
                    return;
                }
                shareBitmap = bitmap;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onBitmapFailed() {
                if (medal != currentMedal) {
                    return;
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    // 1: share icon loaded, render the share view to an image; 2: loading failed
    Handler handler = new Handler() {
        // Created without an explicit Looper during construction, so messages are handled on the
        // main thread and UI calls are allowed here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Must be visible so that the next layout pass gives it a real width and
                    // height to render.
                    shareView.getView().setVisibility(View.VISIBLE);
                    // A recycled bitmap is skipped; the share view then renders without the loaded
                    // icon.
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        ImageView imageView = ((ImageView) shareView.getView().findViewById(
                                R.id.medal_share_icon));
                        imageView.setImageBitmap(shareBitmap);
                    }
                    shareView.getView().getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            try {
                                                // Renders the laid-out share view into an ARGB_8888
                                                // image over black; the returned path becomes the
                                                // share image.
                                                shareImagePath = BitmapUtils.viewToBitmap(shareView
                                                                .getView(),
                                                        Bitmap.Config.ARGB_8888,
                                                        shareView.getView().getWidth(),
                                                        shareView.getView().getHeight(),
                                                        Color.BLACK);
                                            } catch (Exception e) {
                                                // On a render failure the listener is removed and
                                                // the whole popup closes, so no share is possible
                                                // for this medal.
                                                e.printStackTrace();
                                                if (Build.VERSION.SDK_INT >= 16) {
                                                    shareView.getView().getViewTreeObserver()
                                                            .removeOnGlobalLayoutListener(this);
                                                } else {
                                                    shareView.getView().getViewTreeObserver()
                                                            .removeGlobalOnLayoutListener(this);
                                                }
                                                finish();
                                                return;
                                            }
                                            shareBean = new ShareBean();
                                            shareBean.title = currentMedal.getName();
                                            shareBean.link = "http://share.example";
                                            shareBean.img_url = shareImagePath;
                                            // The image is a local file and is the only content,
                                            // and Weibo gets the same path.
                                            shareBean.isLocalImg = true;
                                            shareBean.isSingleImg = true;
                                            shareBean.weiboImgUrl = shareImagePath;

                                            // Removed after the first successful render so later
                                            // layout passes do not render the image again.
                                            if (Build.VERSION.SDK_INT >= 16) {
                                                shareView.getView().getViewTreeObserver()
                                                        .removeOnGlobalLayoutListener(this);
                                            } else {
                                                shareView.getView().getViewTreeObserver()
                                                        .removeGlobalOnLayoutListener(this);
                                            }
                                            // Hidden again once rendered; only the stored image
                                            // path is needed for sharing.
                                            shareView.getView().setVisibility(View.GONE);
                                        }
                                    });

                    break;
                case 2:
                    // On a failed load the share view stays hidden and shareBean stays null, so
                    // share taps keep retrying through onClick.
                    shareView.getView().setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
