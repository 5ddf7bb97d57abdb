/*
 * Runs the live room screen: a player fragment on top, a chat room fragment, and a pop-up chat
 * input. onCreate reads the room id and share link from the intent, sizes the player to 16:9 of
 * the screen width, and asks LiveDetailPresenter for the detail, the favorite count and the user
 * count. The presenter answers through the LiveDetailView callbacks, which pass the data on to the
 * two fragments. Orientation changes swap the player between the stored portrait and full-window
 * layout params. The fullScreen flag this sets chooses the share scene, the analytics event names
 * and what back does.
 */
package com.netease.vopen.video.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.PayAudioBean;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.frag.ChatRoomFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;
import com.netease.vopen.view.ChatroomInputView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 直播详情页
 */
public class LiveDetailActivity extends BaseActivity implements PlayerControl, LiveDetailView {

    public static String TAG = LiveDetailActivity.class.getSimpleName();
    protected ShareDialog shareDialog = null;
    private View rootView;
    private LivePlayerFragment playerFragment;
    private ChatRoomFragment chatRoomFragment = null;
    private ChatroomInputView inputView;
    private LiveDetailPresenter presenter = null;
    private RelativeLayout.LayoutParams portraitParams = null;
    private RelativeLayout.LayoutParams landscapeParams = null;
    /**
     * Last layout rectangle of the input view, refreshed by its layout listener; onTouchEvent
     * tests touch points against it to decide whether to dismiss input.
     */
    private RectF inputBounds = new RectF();
    private LiveDetailBean liveDetail = null;
    /**
     * True only between enterFullScreen and exitFullScreen; share and like pick their "lfp_" or
     * "ldp_" event by it, and onBack rotates instead of finishing while it is set.
     */
    private boolean fullScreen = false;
    /**
     * Stays 0 when the intent has no "room_id"; loadData then sends no requests.
     */
    private int roomId;
    private String shareUrl = null;
    /**
     * Set on every resume; onPause skips the dwell-time event while it is still 0.
     */
    private long pageStartTime;
    /**
     * Set once by like and never cleared here; the player fragment reads it through isLiked so
     * only the first "up" press of this screen sends a like.
     */
    private boolean liked = false;
    private ShareHelper shareController;

    public static void start(Context context, int liveId, String shareUrl) {
        start(context, liveId, shareUrl, 0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context such as the application
     * context. subId is used only by the play statistic in onCreate.
     */
    public static void start(Context context, int liveId, String shareUrl, int subId) {
        Intent starter = new Intent(context, LiveDetailActivity.class);
        starter.putExtra("room_id", liveId);
        starter.putExtra("share_url", shareUrl);
        starter.putExtra("subscribe_id", subId);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getIntExtra("room_id", 0);
        shareUrl = getIntent().getStringExtra("share_url");
        // initViews must run after setContentView so its findViewById calls resolve, and the
        // presenter must exist before loadData uses it.
        setContentView(R.layout.live_layout);
        initViews();
        presenter = new LiveDetailPresenter(this);
        loadData();

        // The subscribe id falls back to 0 when the caller used the three-argument start.
        StatsReporter.reportPlayById(String.valueOf(roomId), 11, getIntent().getIntExtra("subscribe_id", 0), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        // Stops any audio playback and clears the current audio before the live stream plays.
        AudioAction.stopAudio();
        AudioPlayerManager.getInstance().setCurrentAudio((PayAudioBean) null);
    }

    @Override
    protected void onPause() {
        if (pageStartTime != 0){
            // 页面停留时长 事件
            Map<String, String> params = new HashMap<>();
            // Dwell time in milliseconds since the last onResume: a resume at 1000 and a pause at
            // 61000 report "60000".
            long retentionTime = System.currentTimeMillis() - pageStartTime;
            params.put("pageretentionTime", retentionTime + "");
            params.put("liveId", roomId + "");
            Analytics.trackEvent(VopenApp.appContext, "pageRetention_liveDetail", params);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only if the activity handles orientation changes itself instead of
        // being recreated. Orientations other than landscape and portrait leave the layout as it
        // is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            Logger.log(TAG, "configure change to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            Logger.log(TAG, "configure change to portrait");
        }
    }

    /**
     * Hides the toolbar, stretches the player to MATCH_PARENT both ways and sets the window
     * full-screen flag, then tells the fragment to switch its controls.
     */
    private void enterFullScreen() {
        toolbar.setVisibility(View.GONE);
        playerFragment.getView().setLayoutParams(landscapeParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.enterFullWindow();
        fullScreen = true;
    }

    /**
     * Undoes enterFullScreen step by step, putting back the stored 16:9 portrait params.
     */
    private void exitFullScreen() {
        toolbar.setVisibility(View.VISIBLE);
        playerFragment.getView().setLayoutParams(portraitParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.exitFullWindow();
        fullScreen = false;
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        inputView = (ChatroomInputView) findViewById(R.id.input_view);
        playerFragment = (LivePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.live_player);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is 9/16 of the width: a 1080-pixel-wide screen gives 1080 × 0.5625 = 607.5,
        // truncated to 607.
        int height = (int) (width * 0.5625f);
        playerFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        chatRoomFragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room);
        // Read back after being set, so portraitParams is the 16:9 object and can be reapplied
        // when full screen ends.
        portraitParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();
        landscapeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The player's full-screen button only requests an orientation; the layout switch happens
        // later in onConfigurationChanged once the rotation arrives.
        playerFragment.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        
        // A third of the display height. If the root view's bottom grows by more than this, the
        // soft keyboard is taken to have closed. On a 1920-pixel display the threshold is 640, so
        // a bottom moving from 1100 to 1800 (700) hides the input view.
        final int keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A zero bottom comes from a first or empty layout; comparing against it would
                    // look like a large jump and hide the input by mistake.
                    if (oldBottom == 0 || bottom == 0) {
                        return;
                    }
                    if (bottom - oldBottom > keyboardThreshold) {
                        Logger.log(TAG, "键盘收起");
                        inputView.setVisibility(View.GONE);
                    }
                }
            });
        }

        inputView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Stored in window-free view coordinates so onTouchEvent can test touches without
                // querying the view.
                inputBounds.set(left, top, right, bottom);
            }
        });

        inputView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentInput = inputView.getInputText();
                // Empty text only shows a toast; nothing is sent or saved.
                if (StringUtils.isEmpty(commentInput)) {
                    ToastUtil.show(R.string.cmt_content_empty);
                } else {
                    if (!VopenApp.getInstance().isLoggedIn()) {
                        Logger.log(TAG, "NEED TO LOGIN");
                        // When not logged in, the text is handed to the chat fragment as a draft
                        // and login starts with request code 13; the chat is not sent.
                        chatRoomFragment.saveDraft(commentInput);
                        LoginActivity.startForResultWithBundle(LiveDetailActivity.this, 13, 0, null);
                    } else {
                        chatRoomFragment.sendChat(commentInput);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to ShareManager.instance, and super.onActivityResult is not called. The
        // login result (request code 13) therefore gets no handling here.
        if(ShareManager.instance != null) {
            ShareManager.instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadData() {
        if (roomId != 0) {
            presenter.requestDetail(roomId);
            presenter.requestFavoriteCount(roomId);
            presenter.requestUserCount(roomId);
        }

    }

    public int getRoomId() {
        return roomId;
    }

    @Override
    public void share() {
        // Title and description come from the loaded detail, so sharing does nothing until
        // onDetailLoaded has run.
        if (liveDetail == null) {
            return;
        }
        ShareScene shareScene = fullScreen ? ShareScene.LIVE_FULL: ShareScene.LIVE;
        // One ShareHelper is created lazily and reused; later shares only update its scene to
        // match the current orientation.
        if (null == shareController) {
            shareController = new ShareHelper(this, getSupportFragmentManager(), shareScene);
        } else {
            shareController.setScene(shareScene);
        }
        ShareBean bean = new ShareBean(liveDetail.getRoomName(), liveDetail.getRoomDes(),
                    shareUrl, String.format(ApiUrls.liveShareUrl, roomId), ShareType.LIVE);
        shareController.setLinkInfo(StatsReporter.ResourceType.LIVE.getValue(),
                "", bean.link, -1);
        shareController.shareContent(bean);

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("liveID", roomId + "");
        Analytics.trackEvent(VopenApp.appContext, fullScreen ? "lfp_share_click" : "ldp_share_click", pairs);

    }

    /**
     * Re-requests only the detail, not the counts, and shows the player's loading page meanwhile.
     */
    public void retry(View view) {
        presenter.requestDetail(roomId);
        playerFragment.showLoading();
    }

    @Override
    public void onBack(View view) {
        // In full screen, back only requests portrait, which reaches exitFullScreen through
        // onConfigurationChanged; the screen closes on a back press in portrait.
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    public void like() {
        // liked is set before addFavorite because the player reads isLiked there to mark the like
        // control.
        liked = true;
        presenter.likeLive(roomId);
        playerFragment.addFavorite();
        chatRoomFragment.addSupport();
        // 直播点赞事件
        Map<String, String> params = new HashMap<>();
        params.put("liveID", roomId + "");
        Analytics.trackEvent(VopenApp.appContext, fullScreen ? "lfp_like_click" : "ldp_like_click", params);
    }

    public boolean isLiked(){
        return liked;
    }

    @Override
    public void onDetailLoaded(LiveDetailBean bean) {
        liveDetail = bean;
        setTitle(liveDetail.getRoomName());
        // The chat room is requested only once the detail has arrived, so it follows each
        // successful detail load, retries included.
        presenter.requestChatRoom(roomId);
        playerFragment.setLiveDetail(liveDetail);
        String status = "";
        // WAIT maps to "1", LIVE to "2" and PLAYBACK to "3"; any other status leaves the string
        // empty and no view event is sent.
        switch (bean.getStatus()) {
            case WAIT:
                status = "1";
                break;
            case LIVE:
                status = "2";
                break;
            case PLAYBACK:
                status = "3";
                break;
            default:
                break;
        }

        if (!StringUtils.isEmpty(status)){
            // 观看直播 事件
            Map<String, String> params = new HashMap<>();
            params.put("liveStatus", status);
            params.put("liveID", roomId + "");
            Analytics.trackEvent(VopenApp.appContext, "hp_liveView", params);
        }
    }

    @Override
    public void showError() {
        playerFragment.showError();
    }

    @Override
    public void onUserCountChanged(LiveUserCount.CountEntity count) {
        playerFragment.setUserCount(count.getUser_count());
    }

    @Override
    public void onNothing() {

    }

    @Override
    public void onFavoriteCountChanged(int count) {
        Logger.log(TAG, "favorite count: " + count);
        chatRoomFragment.setSupportCount(count);
        playerFragment.setFavoriteNumber(count);
    }

    @Override
    public void onFavoriteReset() {
        // Resets only the chat fragment's count; the player keeps its last favorite number.
        chatRoomFragment.setSupportCount(0);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onReset() {

    }

    public void showInputView(String username) {
        inputView.setHint(getString(R.string.send), true);
        inputView.setTitle(username);
        inputView.setVisibility(View.VISIBLE);
        inputView.focusInput();
        showKeyboard();
    }

    public void hideInputView() {
        inputView.hideContent();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if the keyboard is already up this call
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input view's window token, which must belong to an attached window for the hide
        // to take effect.
        imm.hideSoftInputFromWindow(inputView.getInputViewWindowToken(), 0);
    }

    public void dismissInput() {
        hideKeyboard();
        // The keyboard is hidden before the view goes away, while the token is still valid.
        inputView.setVisibility(View.GONE);

    }

    public void setInputHint(String hint, boolean canEdit) {
        inputView.setHint(hint, canEdit);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible, focused input; otherwise it behaves like the toolbar back
        // in onBack.
        if (inputView.hasWindowFocus() && inputView.isShown()
                && inputView.getVisibility() == View.VISIBLE) {
            inputView.setVisibility(View.GONE);
        } else {
            onBack(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity onTouchEvent only sees touches no child view consumed. While input is shown,
        // such a touch outside inputBounds is consumed and dismisses the input; one inside passes
        // on to super.
        if (inputView.isShown()) {
            if (!inputBounds.contains(event.getX(), event.getY())) {
                dismissInput();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }
}
