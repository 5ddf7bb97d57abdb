/*
 * Base activity that connects each screen to app-wide lifecycle tracking, status bar and toolbar
 * setup, loading dialogs and analytics fields. onCreate sets up the status bar, reads the
 * GalaxyBean extra from the intent and registers with ActivityLifecycleHelper. After that,
 * appIsBackground and appIsForeground drive the inactive handling, the OPEN event on the next
 * onResume, and the hot splash check. onStart, onStop and getDU share startTime and du to add up
 * visible time. setContentView adds the toolbar and root status-bar padding after inflation.
 * Subclasses change behavior by overriding small boolean hooks such as hasToolbar,
 * isTransStatusBar, needHotSplash and hasUsedCommentList.
 */
package com.netease.vopen.common.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.PageTracker;
import com.netease.vopen.config.ThemeConfig;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.article.mvp.view.IBaseView;
import com.netease.vopen.feature.classbreak.community.helper.ShareElementHelper;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.feature.video.free.ui.PipManager;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ApiLevelUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.stat.DAUploader;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.net.URLDecoder;

/**
 * @description 这是所有的activity的基类
 *
 */
public class BaseActivity extends AppCompatActivity implements
    View.OnClickListener, ActivityLifecycleHelper.AppStateListener, IBaseView {

    private static final String TAG = "BaseActivity";

    /**
     * Set only by initActionbar, so it stays null when hasToolbar returns false.
     */
    protected Toolbar toolbar = null;
    /**
     * The one loading dialog this activity holds; both show methods dismiss any existing dialog
     * first, so at most one is open at a time.
     */
    private Dialog mWaitingProgress;
    /**
     * Start of the current timing window; onStart, onStop and getDU reset it to the current time.
     */
    public long startTime;

    /**
     * Total visible milliseconds, added to by onStop and getDU and never reset in this class.
     */
    public long du;
    /**
     * Static, so it is shared by every activity; it gates both the clipboard launch and the
     * open-event report in parseClipBoard, and doOPENEvent sets it back to true after each parse.
     */
    public static boolean mNeedDoSomethingFromClipboard = true;

    /**
     * Intent extra key for the parcelable GalaxyBean that initOuterGalaxy reads.
     */
    public static final String KEY_GALAXY_BEAN = "key_galaxy_bean";
    protected GalaxyBean mOuterGalaxy;
    protected long mRefreshTime;
    /**
     * Created in onCreate only when hasUsedCommentList returns true, which is why every method
     * that forwards to it checks for null.
     */
    public ShareElementHelper mShareElementHelper;
    public VopenApplicationLike mVopenApplicationLike;

    /**
     * True from onResume until onStop.
     */
    protected boolean isVisible; // 是否可见
    /**
     * Read by isDestroyed only on API levels where the platform method is not available.
     */
    private boolean mIsDestoryed; // 界面销毁

    /**
     * Boolean extra; when it is true and the app is not running, finish opens the home screen
     * first.
     */
    public static final String KEY_BACK_TO_MAIN = "back_to_main"; // 界面需要返回到主界面
    /**
     * Zero means the app is in the foreground; checkHotSplash measures time in the background from
     * this value.
     */
    protected long appBackgroundTime = 0; // APP切换到后台的时间戳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle log uses the concrete subclass name, so entries show which screen they
        // came from.
        UiLog.logInfo(getClass().getSimpleName(), "onCreate: + getTaskId(): "+ getTaskId());
        PageTracker.getInstance().onPageCreated(getClass().getSimpleName());
        // 設置狀態欄顏色
        initStatusBar();
        super.onCreate(savedInstanceState);
        initGalaxyData();
        mVopenApplicationLike = VopenApplicationLike.getInstance();
        // The subclass hook decides whether shared-element support for comment lists is created.
        if (hasUsedCommentList()) {
            mShareElementHelper = new ShareElementHelper();
            mShareElementHelper.init(this, true);
        }
        // Registered last; onDestroy removes it, so app state callbacks reach this activity only
        // while it is alive.
        ActivityLifecycleHelper.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The check runs for every inflated view, so the same grayscale layer is applied again on
        // each inflation while colorMode equals 1 and enableGray returns true.
        if (enableGray() && ThemeConfig.colorMode == 1) {
            try {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // A saturation of 0 turns the color matrix into grayscale, and the hardware layer
                // applies it to the whole decor view.
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onCreateView(name, context, attrs);
    }

    protected VopenApplicationLike getVopenApplicationLike() {
        return mVopenApplicationLike;
    }

    @Override
    public void setContentView(int layoutResID) {
        UiLog.logInfo(getClass().getSimpleName(), "setContentView");
        // Only this layout-resource overload is overridden, so the other setContentView overloads
        // skip the toolbar and padding steps below.
        super.setContentView(layoutResID);

        if (hasToolbar()) {
            // Runs after inflation, because the toolbar is looked up in the new layout; a subclass
            // that keeps hasToolbar true without a toolbar_actionbar view will throw here.
            initActionbar();
        }

        if (needAdaptStatusBarHeightForRootView()) {
            adapterStatusBarHeightForRootView();
        }
    }

    @Override
    protected void onRestart() {
        UiLog.logInfo(getClass().getSimpleName(), "onRestart");
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        UiLog.logInfo(getClass().getSimpleName(), "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        UiLog.logInfo(getClass().getSimpleName(), "onStart");
        // 启动一个APP时长计算
        startTime = System.currentTimeMillis();
        super.onStart();

        GalaxyEventSender.onActivityStart();
    }

    @Override
    protected void onResume() {
        UiLog.logInfo(getClass().getSimpleName(), "onResume");
        // Registers as the application's current activity; onPause clears this again.
        mVopenApplicationLike.setCurActivity(this);
        super.onResume();
        isVisible = true;
        // mAppIsBackground is static and starts true, so the first resume in a process also sends
        // the OPEN event, as does each resume after a background switch.
        if (mAppIsBackground) {
            UiLog.logInfo("OPEN_EVENT", "HOME_KEY,OPEN事件");
            mAppIsBackground = false;
            doOPENEvent();
        }
        mVopenApplicationLike.setActive(true);

        // Restarts the uploader that onInActive stops when the app leaves the foreground.
        if(!DAUploader.getInstance().isRunning()){
            DAUploader.getInstance().start();
        }
    }

    @Override
    protected void onResumeFragments() {
        UiLog.logInfo(getClass().getSimpleName(), "onResumeFragments");
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        UiLog.logInfo(getClass().getSimpleName(), "onPause");
        mVopenApplicationLike.setCurActivity(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        UiLog.logInfo(getClass().getSimpleName(), "onStop");
        // Closes the window: with startTime 1000 and a stop at 4000, du grows by 3000.
        du += (System.currentTimeMillis() - startTime);
        // Restarting the window here means a later getDU does not count the same span twice.
        startTime = System.currentTimeMillis();
        super.onStop();
        isVisible = false;

        GalaxyEventSender.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        UiLog.logInfo(getClass().getSimpleName(), "onDestroy");
        PageTracker.getInstance().onPageDestroyed(getClass().getSimpleName());
        mIsDestoryed = true;
        // Only subclasses that implement NetworkCallback were registered, so only they are
        // unregistered.
        if (this instanceof NetworkCallback) {
            NetworkManager.getInstance().unregisterCallback((NetworkCallback) this);
        }
        // Any destroyed activity other than the reply screen clears the reply screen's static edit
        // cache.
        if(!(this instanceof CmtReplyActivity)){
            CmtReplyActivity.mEditCacheBean.clear();
        }
        // Dismisses any open loading dialog before the activity's window goes away.
        stopDialogLoading();
        if (mShareElementHelper != null) {
            mShareElementHelper = null;
        }
        super.onDestroy();
        ActivityLifecycleHelper.getInstance().removeListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiLog.logInfo(getClass().getSimpleName(), "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        UiLog.logInfo(getClass().getSimpleName(), "onDetachedFromWindow");
    }

    @Override
    public boolean isDestroyed() {
        UiLog.logInfo(getClass().getSimpleName(), "isDestroyed");
        // API 17 added the platform isDestroyed; older versions fall back to the flag set in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return mIsDestoryed;
        }
    }

    @Override
    public void finish () {
        UiLog.logInfo(getClass().getSimpleName(), "finish");

        try {
            // 跳转主界面，同时APP没有启动的情况下
            Intent intent = getIntent();
            // A missing extra counts as false; any exception is swallowed so super.finish always
            // runs.
            boolean backToMain = intent.getBooleanExtra(KEY_BACK_TO_MAIN, false);
            if (backToMain && !mVopenApplicationLike.isAppRunning()) {
                // Starts the home screen before this activity finishes when the app reports it is
                // not running.
                IntentLauncher.startHomeActivity(this, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    public void onClick(View view) {
        UiLog.logInfo(getClass().getSimpleName(), "onClick");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiLog.logInfo(getClass().getSimpleName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Passes shared-element reenter results on only when the helper exists.
        if (mShareElementHelper != null) {
            mShareElementHelper.onReenter(resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        UiLog.logInfo(getClass().getSimpleName(), "onSaveInstanceState");
        // Exceptions and Throwables from saving state are caught and logged, so a failure here
        // does not crash the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        UiLog.logInfo(getClass().getSimpleName(), "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 当home键打开app的时候，需要使Open事件上报成功
     */
    public void doOPENEvent() {
        UiLog.logInfo("OPEN_EVENT", "doOPENEvent：");
        // Waits 1000 ms on the main handler, then parses the clipboard with open-event reporting
        // on, and sets the static flag back to true afterwards.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parseClipBoard(true);
                mNeedDoSomethingFromClipboard = true;
            }
        }, 1000);
    }

    /**
     * 从剪贴板中读取内容，并判断是否是需要处理的scheme
     */
    public void parseClipBoard(boolean isSendOpenEvent) {
        // Stays empty unless a decoded payload has a from query parameter; it is reported with the
        // open event either way.
        String from = "";
        try {
            // 获取系统剪贴板
            String text = SystemUtils.getClipboardText(VopenApplicationLike.context());
            UiLog.logInfo(TAG, "parseClipBoard: " + "clipBoard = " + text);
            // Marker string: only clipboard text that contains it is handled, and every occurrence
            // is removed before decoding. For example, text of A + marker + B becomes AB, which is
            // then Base64-decoded.
            String headString = "bmVwb3Zlc2FldGVu";
            if (!TextUtils.isEmpty(text) && text.contains(headString)) {
                text = text.replace(headString, "");
                String schemeCode = "";
                // If Base64 decoding fails, schemeCode stays empty, so nothing is launched and
                // only the open event below can be sent.
                try {
                    schemeCode = new String(Base64.decode(text, Base64.DEFAULT));
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(schemeCode)) {
                    // The decoded text is URL-decoded as UTF-8 and then parsed as a URI only to
                    // read its from parameter.
                    schemeCode = URLDecoder.decode(schemeCode, "UTF-8");
                    from = Uri.parse(schemeCode).getQueryParameter("from");
                    // Both the static flag and the subclass hook must allow it before anything is
                    // launched.
                    if(mNeedDoSomethingFromClipboard && doCheckParseClipBoard()){
                        // The decoded payload is put after the app's custom scheme prefix, and
                        // needGalaxy=0 and source=H5 are appended with an ampersand.
                        Uri schemeUri = Uri.parse("neteasevopen://" + schemeCode + "&needGalaxy=0&source=H5");
                        UiLog.logInfo(TAG, "schemeUri: " + schemeUri.toString());
                        Intent intent = new Intent(this, ShareHandleActivity.class);
                        intent.setData(schemeUri);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or decoding is only logged, so the open event below is
            // still reported.
            UiLog.logInfo(TAG, e.getMessage());
        }
        // The open event is reported only when the caller asked for it and the static flag is
        // still true.
        if(mNeedDoSomethingFromClipboard && isSendOpenEvent) {
            OpenEventRecorder.markHomeOpen(from);
            OpenEventRecorder.reportLaunchEvent();
        }
    }

    /**
     * Subclasses return false to stop clipboard links from being launched from their screen.
     */
    protected boolean doCheckParseClipBoard () {
        return true;
    }

    /**
     * Subclasses return false to opt out of the grayscale filter in onCreateView.
     */
    protected boolean enableGray () {
        return true;
    }

    /**
     * 停止使用
     */
    public void onInActive() {
        // Called from appIsBackground only when no audio is playing; it stops the uploader that
        // onResume restarts.
        UiLog.logInfo("active", "APP 停止使用");
        DAUploader.getInstance().stop();
    }

    /**
     * 停止使用（不包含后台音频播放）
     */
    public void onInActiveWithoutAudio() {
        // Called on every background switch whether or not audio is playing; the base version only
        // logs, so subclasses can override it.
        UiLog.logInfo("active", "APP 停止使用（音频后台播放也算停止）");
    }

    /******************* actionBar相关 ******************/
    /**
     * @description 是否需要toolbar
     */
    public boolean hasToolbar() {
        // The default is true, so a subclass layout must contain toolbar_actionbar or the subclass
        // must override this to return false.
        return true;
    }

    /** 设置状态栏颜色 **/
    public void initStatusBar() {
        UiLog.logInfo(getClass().getSimpleName(), "---initStatusBar---");
        // Only runs on API 23 and above; it sets the icon mode first and makes the bar transparent
        // only when isTransStatusBar returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.applyLightStatusBar(this, isLightStatusBar()); // 状态栏图标模式
            if (isTransStatusBar()) {
                StatusBarUtil.setStatusBarStyle(this, isLightStatusBar()); // 状态栏透明
            }
        }
    }

    public boolean isLightStatusBar() {
        return true;
    }

    protected boolean isTransStatusBar() {
        return false;
    }

    public boolean isImmersionStatusBar () {
        // Matches the same conditions initStatusBar uses to make the bar transparent, so padding
        // is added only when content draws under the status bar.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isTransStatusBar();
    }

    /**
     * When true, setContentView pads the layout root by the status bar height.
     */
    protected boolean needAdaptStatusBarHeightForRootView () {
        return false;
    }

    public void adapterStatusBarHeightForRootView () {
        // The first child of android.R.id.content is the root of the inflated layout; it gets top
        // padding and a white background.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            adapterStatusBarHeightForRootView(viewGroup.getChildAt(0), true);
        }
    }

    public void adapterStatusBarHeightForRootView (View rootView, boolean doPadding) {
        adapterStatusBarHeight(rootView, doPadding, false, true, android.R.color.white, true);
    }

    public void adapterStatusBarHeightForRootView (View rootView, boolean doPadding, boolean needBg, int bgColor) {
        adapterStatusBarHeight(rootView, doPadding, false, needBg, bgColor, true);
    }

    public void adapterStatusBarHeight (View topView, boolean doPaddingTop, boolean doHeightAdapter) {
        // For inner header views: no background and not treated as the root.
        adapterStatusBarHeight(topView, doPaddingTop, doHeightAdapter, false, -1, false);
    }

    public void adapterStatusBarHeight (View topView, boolean doPaddingTop, boolean doHeightAdapter, boolean needBg, int bgColor, boolean isAdapterForRootView) {
        if (topView == null) {
            return;
        }
        // When root adaptation is turned on, calls for non-root views do nothing, so the status
        // bar height is not added twice.
        if (isImmersionStatusBar() && (isAdapterForRootView || !needAdaptStatusBarHeightForRootView())) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(this);
            UiLog.logInfo(TAG, "statusBarHeight = " + statusBarHeight);
            if (doPaddingTop) {
                // setPadding replaces all four paddings, so any left, right or bottom padding the
                // view had is set to zero.
                topView.setPadding(0, statusBarHeight, 0, 0);
            }
            if (doHeightAdapter) {
                try {
                    ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                    // For example, a 144 px header with a 72 px status bar becomes 216 px high and
                    // gets 72 px of top padding, so its content still sits below the bar.
                    layoutParams.height += statusBarHeight;
                    topView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiLog.logDebug(TAG, e.getMessage());
                    // If resizing fails, the top padding is undone so the view is not left half
                    // adapted.
                    if (doPaddingTop) {
                        topView.setPadding(0, 0, 0, 0);
                    }
                }
            }
            if (needBg) {
                // bgColor must be a color resource id; the -1 default is only passed along with
                // needBg set to false.
                topView.setBackgroundColor(getResources().getColor(bgColor));
            }
        }
    }

    protected void initActionbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            // Fails fast when a subclass keeps hasToolbar true but its layout has no
            // toolbar_actionbar view.
            throw new IllegalStateException(
                "Toolbar_actionbar toolbar has not be found in layout,"
                    + "be sure you have define toolbar in the layout");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(getActionBarBg());
        toolbar.setNavigationIcon(R.drawable.left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar's back arrow through onBack, which subclasses can override.
                onBack(view);
            }
        });
        toolbar.setTitleTextAppearance(this, R.style.TitleTextStyle);
    }

    /**
     * @description 获得actionbar background的资源id
     */
    public int getActionBarBg() {
        // Subclasses override this to use a different toolbar background drawable.
        return R.drawable.toolbar_bg;
    }

    public void setActionBarTitleText(CharSequence title) {

        // Each action bar helper does nothing when no support action bar has been set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarTitleText(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Holds the system UI flags saved before immersive mode so showBottomMenu can restore them.
     */
    private int mSystemUiVisibilityPortrait;
    /**
     * Stops repeated hide calls from overwriting the saved flags with immersive ones, and stops
     * show calls from restoring flags that were never saved.
     */
    private boolean mSystemUiVisibilityUpdated = false;

    public void hideBottomMenu() {
        View rootView = getWindow().getDecorView();
        if (rootView != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Between API 12 and 18 the flags are set directly and nothing is saved.
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mSystemUiVisibilityUpdated) {
                    return;
                }
                mSystemUiVisibilityPortrait = rootView.getSystemUiVisibility();

                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                mSystemUiVisibilityUpdated = true;
            }
        }
    }

    public void showBottomMenu() {
        View rootView = getWindow().getDecorView();
        if (rootView != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // On those older versions the flags are cleared with View.VISIBLE, whose value is
                // 0, instead of being restored.
                rootView.setSystemUiVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!mSystemUiVisibilityUpdated) {
                    return;
                }
                rootView.setSystemUiVisibility(mSystemUiVisibilityPortrait);
                mSystemUiVisibilityUpdated = false;
            }
        }
    }

    public void setActionBarBackBtnResource(int id) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Updates the toolbar's navigation icon directly, not just the action bar's up
            // indicator.
            toolbar.setNavigationIcon(id);
        }
    }

    public void setActionBarLogo(int id) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setLogo(id);
        }
    }

    public void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are always set together and cleared
            // together.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 显示Toast提示
     */
    public void showTip(String mes) {
        ToastUtil.showShortToast(mes);
    }

    public void showTip(int messageResId) {
        ToastUtil.showShortToast(messageResId);
    }

    /*************** 控件相关 *******************/
    /**
     * @description actionbar 返回按钮的事件处理
     */
    public void onBack(View v) {
        // Toolbar navigation ends up here, so overriding onBack changes the behavior of the back
        // arrow.
        onBackPressed();
    }

    /**
     * 搜索事件处理
     */
    public void onSearch(View v) {
        // The search screen (Kotlin, feature.search.NewSearchActivity) is started by name, so this base builds without it.
        startActivity(new Intent().setClassName(this, "com.netease.vopen.feature.search.NewSearchActivity"));
    }

    /**
     * @description 在主线程显示加载对话框
     */
    @Override
    public void showDialogLoading(final String information) {
        // Posted to the UI thread so callers on other threads can show the dialog; the sub message
        // is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogLoading(information, null);
            }
        });
    }

    @Override
    public void showDialogLoading(String message, String subMessage) {
        // Any existing dialog is dismissed first, so the field never points to more than one
        // dialog.
        if (mWaitingProgress != null) {
            stopDialogLoading();
        }
        // Passes false where the cancelable variant passes true.
        mWaitingProgress = DialogTool.showProgressDialog(this, message, subMessage, false);
    }

    @Override
    public void showDialogLoadingCancelable(String information) {
        showDialogLoadingCancelable(information, null);
    }

    @Override
    public void showDialogLoadingCancelable(String message, String subMessage) {
        if (mWaitingProgress != null) {
            stopDialogLoading();
        }
        mWaitingProgress = DialogTool.showProgressDialog(this, message, subMessage, true);
    }

    @Override
    public void stopDialogLoading() {
        // Safe to call repeatedly; clearing the field makes isWaitingDialogLoading return false.
        if (mWaitingProgress != null) {
            mWaitingProgress.dismiss();
            mWaitingProgress = null;
        }
    }

    protected boolean isWaitingDialogLoading() {
        return mWaitingProgress != null;
    }

    public void setNineGridLayoutParent(ViewGroup viewGroup) {
        // Does nothing unless hasUsedCommentList created the helper in onCreate.
        if (mShareElementHelper != null) {
            mShareElementHelper.setNineGridLayoutParent(viewGroup);
        }
    }

    public boolean hasUsedCommentList() {
        // The default is false, so no ShareElementHelper is created unless a subclass overrides
        // this.
        return false;
    }

    @Override
    public ComponentName startService(Intent service) {
        // Exceptions are logged and turned into a null result instead of being thrown to the
        // caller.
        try {
            return super.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        try {
            return super.startForegroundService(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        boolean result = false;
        try {
            // Returns false when binding throws.
            result = super.bindService(service, conn, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        try {
            // Exceptions from unbinding, such as for a connection that was never bound, are
            // swallowed.
            super.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        boolean result = false;
        try {
            result = super.stopService(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        try {
            // Setting the package limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            if (ApiLevelUtil.isAndroidOOrAbove()){
                if (intent.getComponent() == null){
                    // On Android 8.0 and above, the log notes broadcasts that name no component.
                    UiLog.logDebug(TAG, "Broadcast Has No ComponentName When SDK_INT > android 8.0");
                }
            }
            super.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        try {
            // Unlike the one-argument version, this one does not set the package.
            super.sendBroadcast(intent, receiverPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (newConfig != null && newConfig.fontScale != 1) {
                // Calling getResources runs its font-scale reset when the new configuration has a
                // scale other than 1.
                getResources();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            try {
                // Every call pins fontScale to 1, so a system font scale such as 1.3 is reset to 1
                // and text ignores the user's font size setting.
                if (resources.getConfiguration().fontScale != 1) {
                    Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resources;
    }

    @Override
    public void appIsForeground() {
        // Must run before appBackgroundTime is cleared, because checkHotSplash uses it to measure
        // time in the background.
        checkHotSplash();
        appBackgroundTime = 0;
    }

    @Override
    public void appIsBackground() {
        // The app is marked inactive on every background switch.
        mVopenApplicationLike.setActive(false);
        // The uploader is stopped only when no audio is playing.
        if (!AudioManager.getInstance().isPlaying()) {
            onInActive();
        }
        onInActiveWithoutAudio();
        appBackgroundTime = System.currentTimeMillis();
        // The static flag makes the next onResume in any activity send the OPEN event.
        mAppIsBackground = true;
    }

    private void checkHotSplash() {
        if (!needHotSplash()) {
            return;
        }

        // APP没进入后台
        if (appBackgroundTime <= 0) {
            return;
        }

        // 音频后台播放
        if (AudioManager.getInstance().isPlaying()) {
            return;
        }

        // 是否进入画中画模式
        if (PipManager.getInstance().isInPip()) {
            return;
        }

        // 不需要在当前界面播放开屏广告
        if (this != ActivityLifecycleHelper.getInstance().getTopActivity()) {
            UiLog.logInfo(TAG, "this is not top activity");
            return;
        }

        UiLog.logInfo(TAG, "this is top activity");

        // 在当前界面播放开屏广告
        if (AdHelper.shouldShowHotSplash(System.currentTimeMillis() - appBackgroundTime)) {
            IntentLauncher.startHotSplash(this);
        }
    }

    protected boolean needHotSplash () {
        // Subclasses return false to skip the hot splash on their screen.
        return true;
    }


    /****************galaxy相关*****************/

    protected void initGalaxyData() {
        // 刷新时间
        mRefreshTime = System.currentTimeMillis();
        // Called from onCreate after super.onCreate, so the intent is available here.
        initOuterGalaxy();
    }

    /**
     * 外部传入的galaxy
     */
    protected void initOuterGalaxy() {
        // 外部传入的galaxy
        try {
            // A missing extra gives null; exceptions from unparceling the extra are caught.
            mOuterGalaxy = getIntent().getParcelableExtra(
                    KEY_GALAXY_BEAN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GalaxyBean getActOuterGalaxy() {
        return mOuterGalaxy;
    }

    public void setOutGalaxy(GalaxyBean mOuterGalaxy) {
        // Replaces the bean read from the intent; getOuterColumn and getOutPt read whatever was
        // set last.
        this.mOuterGalaxy = mOuterGalaxy;
    }

    public String getOuterColumn() {
        // Returns an empty string when there is no outer bean.
        String column = "";
        try {
            GalaxyBean galaxy_outer = getActOuterGalaxy();
            if (galaxy_outer != null) {
                column = galaxy_outer.getColumn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return column;
    }

    protected String column = "";

    public long getDU() {
        UiLog.logInfo(TAG, "---getDU---");
        long eventDu;
        long currTime = System.currentTimeMillis();
        UiLog.logInfo(TAG, "startTime: " + startTime);
        UiLog.logInfo(TAG, "currTime: " + currTime);
        // Adds the open window to du and restarts it. For example, with du 3000, startTime 5000
        // and a call at 7000, du becomes 5000 and 5000 is returned.
        du += currTime - startTime;
        startTime = currTime;
        UiLog.logInfo(TAG, "du: " + du);
        // The value returned is the running total, not the time since the last call.
        eventDu = du;
        return eventDu;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }

    protected String _pt = "";
    public void setActCurrentPt(String pt) {
        // The raw value is stored even when empty, but PageTracker then receives the class simple
        // name instead.
        this._pt = pt;
        String activityName = getClass().getSimpleName();
        if (TextUtils.isEmpty(pt)) {
            pt = activityName;
        }
        PageTracker.getInstance().setCurrentPt(activityName, pt);
    }

    public String getActCurrentPt() {
        return _pt;
    }

    public String getActPrePt() {
        // Comes from PageTracker, which this activity's setActCurrentPt also updates.
        return PageTracker.getInstance().getPrePt();
    }

    /**
     * Short aliases for the three page-tracking methods above.
     */
    public void setCurrPt(String pt) { setActCurrentPt(pt); }
    public String getCurrPt() { return getActCurrentPt(); }
    public String getPrePt() { return getActPrePt(); }

    public String getOutPt() {
        String refer_pt = "";
        GalaxyBean galaxyOuter = mOuterGalaxy;
        if (galaxyOuter != null){
            // The outer bean's _pt; empty when no bean was passed in.
            refer_pt = galaxyOuter._pt;
        }
        return refer_pt;
    }

    /**
     * Static and starts true, so the first resume in a process counts as a return from the
     * background.
     */
    protected static boolean mAppIsBackground = true;

    /**
     * Static and created on the main looper, so anything posted to it runs on the main thread for
     * every subclass.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
}
