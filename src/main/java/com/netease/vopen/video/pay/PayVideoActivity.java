/*
 * Hosts a paid video page: a player fragment on top, an info fragment below, and a buy bar shown
 * only while the video is unpurchased. On create it reads the content id, sizes the views and asks
 * a PayPresenter for pay info. The presenter answers through the PayView callbacks, which store
 * the bean, bind it to both fragments and set up the buy bar. Rotation drives full screen:
 * landscape stretches the player to match-parent and hides the buy bar, and portrait restores
 * both. Purchases come back through request code 100, and any login triggers a fresh
 * purchase-state request.
 */
package com.netease.vopen.video.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.event.IntPair;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.pay.PayActivity;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.WeiboManager;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.type.PageLocation;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.OnDataShareListener;
import com.netease.vopen.video.pay.bean.PayVideoBean;
import com.netease.vopen.video.pay.view.PayView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class PayVideoActivity extends BasePermissionActivity implements LoginListener, OnDataShareListener
        , PayView {
    public static String TAG = "PayVideoActivity";
    /**
     * Read from the launch intent extra; it is 0 when the extra is missing.
     */
    public int contentId;
    private ShareHelper shareController;
    protected ShareDialog shareDialog = null;
    private PayVideoFragment videoFragment;
    private PayInfoFragment infoFragment = null;
    private PayPresenter presenter = null;
    private RelativeLayout.LayoutParams portraitLayoutParams = null;
    private RelativeLayout.LayoutParams fullScreenLayoutParams = null;
    private Button buyButton = null;
    private View orderView = null;
    private PayVideoBean videoBean = null;
    /**
     * Wall-clock time of the latest onResume in milliseconds; it stays 0 until the first resume,
     * and onPause reports nothing while it is 0.
     */
    private long resumeTime;
    /**
     * True while the full-screen layout is active; back presses and the share scene depend on it.
     */
    private boolean fullScreen = false;

    public static void start(Context context, int contentId) {
        Intent intent = new Intent(context, PayVideoActivity.class);
        intent.putExtra("key_content_id", contentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written by start().
        contentId = getIntent().getIntExtra("key_content_id", 0);
        setContentView(R.layout.pay_video_layout);
        // initViews must run before the presenter and loadData, because the PayView callbacks use
        // the fragments and views it looks up.
        initViews();
        presenter = new PayPresenter(this);
        loadData();
        // Registered so that login() can refresh purchase state; onDestroy removes it again.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Background audio is paused and its playlist released whenever this page comes to the
        // front.
        AudioClient.sendPauseCommand();
        AudioPlaylistManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        if (resumeTime != 0) {
            HashMap<String, String> map = new HashMap<>();
            // Retention is the time elapsed since onResume; for example, resuming at 1000 and
            // pausing at 46000 reports 45000.
            map.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            map.put("contentID", "" + contentId);
            // The column id is added only after the bean and its special info have loaded.
            if (videoBean != null && videoBean.specialInfo != null) {
                map.put("columnID", "" + videoBean.specialInfo.id);
            }
            AnalyticsHelper.trackEvent(mApp.appContext, "pageRetention_paidVideo", map);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles orientation changes itself, so the
        // layout is switched here by hand. Orientations other than landscape and portrait change
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            Logger.log(TAG, "configure change to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            Logger.log(TAG, "configure change to portrait");
        }
    }

    /**
     * 进入全屏
     */
    private void enterFullScreen() {
        videoFragment.getView().setLayoutParams(fullScreenLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.enterFullWindow();
        fullScreen = true;
        orderView.setVisibility(View.GONE);
    }

    private void exitFullScreen() {
        videoFragment.getView().setLayoutParams(portraitLayoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.exitFullWindow();
        fullScreen = false;
        // The buy bar comes back only when getIsPurchase() is 0; any other value keeps it hidden.
        if (videoBean.getIsPurchase() == 0) {
            orderView.setVisibility(View.VISIBLE);
        } else {
            orderView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        videoFragment = (PayVideoFragment) getSupportFragmentManager().findFragmentById(R.id.pay_player);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int metricWidth = dm.widthPixels;
        // Player height is 9/16 of the screen width; for example, a width of 1080 gives 607.5,
        // which the int cast cuts to 607.
        videoFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(metricWidth, (int) (9.0f * metricWidth / 16)));

        infoFragment = (PayInfoFragment) getSupportFragmentManager().findFragmentById(R.id.info_framgment);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFragment.getView().getLayoutParams();
        // These are the 16:9 params just set, kept so exitFullScreen can restore that size.
        portraitLayoutParams = params;
        fullScreenLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        videoFragment.setFullScreenListener(new FullScreenListener(this));
        buyButton = (Button) findViewById(R.id.buy);
        orderView = findViewById(R.id.order_view);
        // Hidden until pay info says whether the video is purchased.
        orderView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 100 is the request code the buy flow passes to PayActivity.start.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showLongToast("购买成功");
                    orderView.setVisibility(View.GONE);
                    // Posts an IntPair of the column id and 2 on the default EventBus for its
                    // subscribers.
                    EventBus.getDefault().post(new IntPair(videoBean.specialInfo.id, 2));
                }
                break;
            // Any other request code is forwarded to the Weibo SSO handler, if one exists.
            default:
                if (WeiboManager.ssoHandler != null) {
                    WeiboManager.ssoHandler.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    public void loadData() {
        presenter.requestPayInfo(contentId);
    }

    /**
     * Sends the pay info request again and puts the player back on its loading page.
     */
    public void retry(View view) {
        presenter.requestPayInfo(contentId);
        videoFragment.showLoadingPage();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back forces portrait instead of leaving the page; the rotation then
        // reaches exitFullScreen through onConfigurationChanged.
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void onPurchaseLoaded(PayVideoBean videoData) {
        onInfoLoaded(videoData);
        if (videoData.getIsPurchase() != 1) {
            PayActivity.start(this, 100, videoData);
        }
    }

    @Override
    public void onInfoLoaded(PayVideoBean videoData) {
        // The bean is kept here because exitFullScreen, onPause, sharing and the purchase result
        // read it later.
        videoBean = videoData;
        videoFragment.bindVideo(videoBean);
        infoFragment.showVideo(videoBean);
        if (videoBean.getIsPurchase() == 1) {
            orderView.setVisibility(View.GONE);
        } else {
            orderView.setVisibility(View.VISIBLE);
            // Only the unpurchased branch wires the buy button, binding it to this bean, and its
            // label is built from the column's price string.
            buyButton.setOnClickListener(new BuyClickListener(this, videoData));
            buyButton.setText(getString(R.string.order_price, videoData.specialInfo.priceStr));
        }
        infoFragment.hideLoading();
        stopLoading();
    }

    @Override
    public void onFailed() {
        // On failure both fragments show their error states; retry() starts the request again.
        videoFragment.showErrorPage();
        infoFragment.showNetErr();
    }

    @Override
    public void onRejected() {
        // Confirming this dialog logs the user out and closes the page through
        // LogoutDialogListener.
        DialogTool.showAlertDialogWithCancel(this, "", "\n检测到您的账号在其他设备上登录", "确定", false, new LogoutDialogListener(this));
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onDataShare() {
        // The share scene follows the current layout, so a share from full screen is tagged with
        // the full-screen location.
        PageLocation pl = fullScreen ? PageLocation.COLUMN_VIDEO_FULL : PageLocation.COLUMN_VIDEO;
        // The helper is built once and reused; later shares only update its scene.
        if (shareController == null) {
            shareController = new ShareHelper(this, getSupportFragmentManager(), pl);
        } else {
            shareController.setShareScene(pl);
        }
        // This reads videoBean and its media info directly, so pay info must have loaded before a
        // share.
        ShareBean shareBean = new ShareBean(videoBean.title,
                videoBean.description,
                videoBean.mediaInfo.imgUrl,
                videoBean.pageUrl,
                ContentType.VIDEO);
        shareController.share(shareBean);
    }

    @Override
    public void login(String account, String token, int loginType, Bundle result) {
        // After any login the purchase state is requested again, because the new account may own
        // the video.
        presenter.requestPurchaseState(contentId);
    }

    @Override
    public void logout() {

    }
}
