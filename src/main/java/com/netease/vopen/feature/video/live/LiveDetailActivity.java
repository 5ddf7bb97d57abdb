/*
 * Hosts a live room: a player fragment on top, a ChatRoomFragment below and a shared chat input
 * view, all fed by a LiveDetailPresenter that reports back through the LiveDetailView callbacks.
 * onCreate reads the room id and share link from the intent, wires the fragments and input view,
 * then asks the presenter for the room detail, like count and viewer count. Each success callback
 * routes its data into one or both fragments. Full screen follows the device orientation: the
 * player's full-screen buttons request an orientation, and onConfigurationChanged swaps the
 * player's layout params, the toolbar and the window flags. The chat fragment calls back in to
 * open, clear and hide the input view and to trigger a like, while the activity passes sends and
 * drafts to the fragment depending on login state.
 */
package com.netease.vopen.feature.video.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.video.VideoCallback;
import com.netease.vopen.feature.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.request2.StatsReporter.ResourceType;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.ChatroomInputView;

import java.util.HashMap;
import java.util.Map;

public class LiveDetailActivity extends BaseActivity implements VideoCallback, LiveDetailView {
    public static String TAG = "LiveDetailActivity";
    private View rootView;
    private LivePlayerFragment playerFragment;
    private ChatRoomFragment chatFragment = null;
    private LiveDetailPresenter liveDetailPresenter = null;
    private ChatroomInputView inputView;
    /**
     * Last laid-out bounds of the input view, refreshed by its layout listener and read by
     * onTouchEvent to detect taps outside it.
     */
    private RectF inputBounds = new RectF();

    private int roomId;
    private LiveDetailBean detailBean = null;
    /**
     * Set only in enterFullScreen and exitFullScreen; it picks the share scene, the event names
     * and what back does.
     */
    private boolean fullScreen = false;

    /**
     * Holds the player's computed portrait size captured in initViews, while landscapeParams fills
     * the parent; swapping between the two is the whole layout change for full screen.
     */
    private RelativeLayout.LayoutParams portraitParams = null;
    private RelativeLayout.LayoutParams landscapeParams = null;

    private String shareUrl = null;
    /**
     * Set when the user likes the room and never cleared, so a like counts once per activity
     * instance; the chat fragment reads it through isFavoriteClicked.
     */
    private boolean favorited = false;
    /**
     * Time of the last onResume in milliseconds; it stays 0 until the first resume, which onPause
     * checks.
     */
    private long enterTime;


    public static void start(Context context, int roomId, String url) {
        start(context, roomId, url, 0);
    }

    public static void start(Context context, int roomId, String url, int subscribeId) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("share_url", url);
        intent.putExtra("subscribe_id", subscribeId);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing room id reads as 0, and loadData then makes no requests.
        roomId = getIntent().getIntExtra("room_id", 0);
        shareUrl = getIntent().getStringExtra("share_url");
        setContentView(R.layout.live_layout);
        initViews();
        // Created after initViews so the fragments its callbacks write into are already looked up.
        liveDetailPresenter = new LiveDetailPresenter(this);
        loadData();
        StatsReporter.reportPlayById(String.valueOf(roomId), 11, getIntent().getIntExtra("subscribe_id", 0), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if (enterTime != 0) {
            Map<String, String> param = new HashMap<String, String>();
            // Duration in milliseconds since the matching onResume, sent as a string: resumed at
            // 10000 and paused at 15000 gives "5000".
            param.put("pageretentionTime", "" + (System.currentTimeMillis() - enterTime));
            param.put("liveId", "" + roomId);
            EventTracker.onEvent(VopenApplicationLike.context(), "pageRetention_liveDetail", param);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes, including those requested by the player's full-screen listener,
        // arrive here and do the actual switch; any other orientation value leaves the layout as
        // is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            Logger.info(TAG, "configure change to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            Logger.info(TAG, "configure change to portrait");
        }
    }

    private void enterFullScreen() {
        toolbar.setVisibility(View.GONE);
        // The player view fills the parent, the window hides the status bar, and only then is the
        // player told.
        playerFragment.getView().setLayoutParams(landscapeParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.onEnterFullScreen();
        this.fullScreen = true;
    }

    private void exitFullScreen() {
        toolbar.setVisibility(View.VISIBLE);
        // Restores the portrait size captured in initViews.
        playerFragment.getView().setLayoutParams(portraitParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerFragment.onExitFullScreen();
        this.fullScreen = false;
    }


    private void initViews() {
        rootView = findViewById(R.id.root);
        inputView = (ChatroomInputView) findViewById(R.id.input_view);
        FragmentManager fm = getSupportFragmentManager();
        playerFragment = (LivePlayerFragment) fm.findFragmentById(R.id.live_player);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Player height is 0.5625 of the screen width: a 1080 px wide screen gives 607.5, which
        // the int cast cuts to 607.
        playerFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * .5625f)));
        chatFragment = (ChatRoomFragment) fm.findFragmentById(R.id.chat_room);
        // Captured after the sized params are set, so exitFullScreen restores this computed size
        // rather than the one from the layout file.
        portraitParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();
        landscapeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerFragment.setOnFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                // Only requests landscape; enterFullScreen runs when the resulting configuration
                // change reaches onConfigurationChanged.
                LiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExitFullScreen() {
                LiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // One third of the display height in pixels, for example 640 on a 1920 px tall display.
        final int heightMax = getWindowManager().getDefaultDisplay().getHeight() / 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hides the input view when the root layout grows by more than a third of the screen height.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                                   @Override
                                                   public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                                       // Zero bottoms mark a first layout and are skipped;
                                                       // with heightMax 640, a bottom moving from 1100 to
                                                       // 1800 grows by 700 and hides the input view, while
                                                       // a growth of 600 does not.
                                                       if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > heightMax) {
                                                           Logger.info(TAG, "");
                                                           inputView.setVisibility(View.GONE);
                                                       }
                                                   }
                                               }

            );
        }

        inputView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Kept current so touches can be tested against the input view's latest position.
                inputBounds.set(left, top, right, bottom);
            }
        });
        inputView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getInputText();
                // Empty text is rejected with a toast before any login check.
                if (TextUtil.isEmpty(text)) {
                    ToastUtil.showToast(R.string.cmt_content_empty);
                } else {
                    if (!LoginHelper.isLogin()) {
                        Logger.info(TAG, "NEED TO LOGIN");
                        // Without a login the text is saved as a draft with the fragment's current
                        // reply target, and then LoginActivity opens; nothing is sent here.
                        chatFragment.saveDraft(text);
                        LoginActivity.startActivityForResult(LiveDetailActivity.this,
                                13, 0, null);
                    } else {
                        // When logged in, the fragment posts the text with its current reply
                        // target.
                        chatFragment.sendChat(text);
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_live_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showShareDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDoFavoriteSU() {

    }

    @Override
    public void onDoFavoriteERR() {
    }

    protected ShareDialog shareDelegate = null;

    public void loadData() {
        // 0 means no room id was passed, so nothing is loaded.
        if (roomId == 0) {
            return;
        }
        // Three separate requests; their results come back through onLiveDetailSU/ERR,
        // onObtainFavoriteCountSU/ERR and onNumberSU/ERR.
        liveDetailPresenter.loadDetail(roomId);
        liveDetailPresenter.loadFavoriteCount(roomId);
        liveDetailPresenter.loadUserCount(roomId);
    }

    public int getRoomId() {
        return roomId;
    }

    private ShareHelper shareHelper;

    @Override
    public void showShareDialog() {
        // Sharing needs the room name and description, so it does nothing until onLiveDetailSU has
        // stored the detail.
        if (detailBean == null) {
            return;
        }
        ShareScene scene = ShareScene.LIVE;
        if (fullScreen) {
            scene = ShareScene.LIVE_FULL;
        }
        // One helper is kept for the activity's life; later calls only update its scene, since the
        // full-screen state may have changed.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
        } else {
            shareHelper.setShareScene(scene);
        }

        // The room link is built from the room id; the share URL from the intent goes into the
        // bean as a separate field.
        String link = String.format(ApiUrls.SHARE_LIVE_FORMAT, roomId);
        ShareBean shareBean = new ShareBean(detailBean.getRoomName(),
                detailBean.getRoomDes(),
                shareUrl, link, ShareType.LIVE);
        shareHelper.setStats(ResourceType.LIVE.getValue(), "", shareBean.link, -1);
        shareHelper.share(shareBean);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("liveID", roomId + "");
        // The event name depends on whether the share came from full screen.
        EventTracker.onEvent(VopenApplicationLike.context(), fullScreen ? "lfp_share_click" : "ldp_share_click", params);
    }


    public void retry(View view) {
        // Reloads only the detail, not the like or viewer counts, and puts the player back into
        // its loading state.
        liveDetailPresenter.loadDetail(roomId);
        playerFragment.showLoading();
    }

    @Override
    public void onBack(View view) {
        // In full screen, back only requests portrait, which leads to exitFullScreen; otherwise
        // the activity closes.
        if (fullScreen) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    public void doFavorite() {
        // Marked at once, so the chat fragment's like button refuses a second tap even before the
        // request returns.
        favorited = true;
        liveDetailPresenter.doFavorite(roomId);
        // Both fragments add one to their shown counts locally.
        playerFragment.increaseFavorite();
        chatFragment.addSupport();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("liveID", roomId + "");
        EventTracker.onEvent(VopenApplicationLike.context(), fullScreen ? "lfp_like_click" : "ldp_like_click", params);
    }

    public boolean isFavoriteClicked() {
        return favorited;
    }

    @Override
    public void onLiveDetailSU(LiveDetailBean liveDetailBean) {
        // Storing the bean is what enables showShareDialog.
        detailBean = liveDetailBean;
        setTitle(liveDetailBean.getRoomName());
        // Extra info is requested only after the detail has arrived.
        liveDetailPresenter.loadExtraInfo(roomId);
        playerFragment.setLiveDetail(liveDetailBean);
        String status = "";
        switch (liveDetailBean.getStatus()) {
            case WAIT:
                status = "";
                break;
            case LIVE:
                status = "";
                break;
            case PLAYBACK:
                status = "";
                break;
            default:
                break;
        }
        if (!TextUtil.isEmpty(status)) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("liveStatus", status);
            param.put("liveID", "" + roomId);
            EventTracker.onEvent(VopenApplicationLike.context(), "hp_liveView", param);
        }
    }

    @Override
    public void onLiveDetailERR() {
        playerFragment.showErrorPage();
    }

    @Override
    public void onNumberSU(LiveUserCount.CountEntity count) {
        playerFragment.setUserCount(count.getUser_count());
    }

    @Override
    public void onNumberERR() {

    }

    @Override
    public void onObtainFavoriteCountSU(int count) {
        Logger.info(TAG, "favorite count: " + count);
        // The same count feeds both the chat fragment's label and the player.
        chatFragment.showSupportCount(count);
        playerFragment.setFavoriteNumber(count);
    }

    @Override
    public void onObtainFavoriteCountERR() {
        // On failure the chat label shows its zero text, and the player's count is left unchanged.
        chatFragment.showSupportCount(0);
    }

    public void showInputView(String title) {
        inputView.setSendButton(getString(R.string.send), true);
        inputView.setTitle(title);
        inputView.setVisibility(View.VISIBLE);
        // Focus is requested before the keyboard is shown so typing goes into the input field.
        inputView.requestInputFocus();
        showSoftInput();
    }

    public void clearInputViewContent() {
        inputView.clearInput();
    }

    private void showSoftInput() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard tied to the input view's window.
        inputMethodManager.hideSoftInputFromWindow(inputView.getInputViewWindowToken(), 0);
    }

    public void hideInputView() {
        hideSoftInput();
        inputView.setVisibility(View.GONE);
    }

    public void setInputViewSendText(String text, boolean focus) {
        inputView.setSendButton(text, focus);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a shown, focused input view and goes no further; only otherwise does
        // it act as onBack.
        if (inputView.hasWindowFocus() && inputView.isShown()) {
            int visibility = inputView.getVisibility();
            if (visibility == View.VISIBLE) {
                inputView.setVisibility(View.GONE);
                return;
            }
        }
        // Passing null is fine because onBack ignores its view argument.
        onBack(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed; one landing outside the input
        // view's last bounds closes it and is consumed.
        if (inputView.isShown()) {
            if (!inputBounds.contains(event.getX(), event.getY())) {
                hideInputView();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


}
