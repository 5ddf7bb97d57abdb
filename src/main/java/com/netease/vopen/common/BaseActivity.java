/*
 * Base activity that ties each lifecycle step to logging, page tracking, Galaxy sessions, the
 * application's active flag and playback. onCreate registers the page and sets up the status bar,
 * and setContentView builds the toolbar when hasToolbar allows it. onStart and onStop bracket a
 * GalaxySession and add visible time to du, and onResume and onStop switch the application between
 * active and inactive, calling the onActive and onInActive hooks. Subclasses switch features by
 * overriding the boolean hooks, and a single field holds the current loading dialog.
 */
package com.netease.vopen.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.article.mvp.view.IBaseView;
import com.netease.vopen.feature.classbreak.community.helper.ShareElementHelper;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.search.newsearch.NewSearchActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ActivityUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.galaxy.session.GalaxySession;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.stats.PlaybackController;
import com.netease.vopen.util.system.SystemSettingsUtil;

/**
 * 做一些基本的统计数据
 *
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, IBaseView {

    private final static String TAG = "BaseActivity";
    /**
     * Intent extra read in finish: when it is true and the app is not running, finishing
     * relaunches WelcomeActivity so the user is not left without a main screen.
     */
    public static String KEY_BACK_TO_MAIN = "back_to_main";

    /**
     * 时间统计
     */
    public long startTime;
    /**
     * Milliseconds accumulated between startTime and each onStop or getDU call; both reset
     * startTime to now, so no interval is counted twice. For example, startTime 1000 and onStop at
     * 4000 give du 3000 and a new startTime of 4000.
     */
    public long du;

    /**
     * VopenApplicationLike app
     */
    public VopenApplicationLike mVopenApplicationLike;
    /**
     * 当前页面
     */
    protected String _pt = "";

    /**
     * 进度对话框
     */
    private Dialog mWaitingProgress;
    /**
     * Set in onDestroy and read by isDestroyed only below API 17, where the framework method is
     * unavailable.
     */
    private boolean mIsDestoryed;
    /**
     * Created only when hasUsedCommentList returns true and nulled in onDestroy, so every use
     * checks for null first.
     */
    public ShareElementHelper mShareElementHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName() ,"onCreate");
        PageTracker.getInstance().onPageCreated(getClass().getSimpleName());
        // 初始化galaxy的静态数据
        initGalaxyData();
        initStatusBar();

        super.onCreate(savedInstanceState);
        // onResume, onStop and finish dereference this field, so they depend on onCreate having
        // run first.
        mVopenApplicationLike = VopenApplicationLike.getInstance();
        // 统计 activity 基础化 分析
        com.g.a.a_2.a(ActivityUtil.getActivityName(this));
        if (hasUsedCommentList()) {
            mShareElementHelper = new ShareElementHelper();
            mShareElementHelper.init(this, true);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        Logger.debug(getClass().getSimpleName(), "setContentView");
        super.setContentView(layoutResID);
        // hasToolbar defaults to true, so a layout without R.id.toolbar_actionbar makes
        // initActionbar throw unless the subclass returns false.
        if (hasToolbar()) {
            initActionbar();
        }
    }

    @Override
    protected void onStart() {
        Logger.debug(getClass().getSimpleName(), "onStart");
        startTime = System.currentTimeMillis();
        super.onStart();
        GalaxySession.start();
    }

    @Override
    protected void onResume() {
        Logger.debug(getClass().getSimpleName(),"onResume");
        // The application tracks this as the current activity until onPause sets it back to null.
        mVopenApplicationLike.setCurActivity(this);
        com.g.a.b_2.b(this);
        super.onResume();
        // Only the first resume after the app went inactive calls onActive; moving between
        // activities of a running app keeps the flag true and does not fire it again.
        if (!mVopenApplicationLike.isActive()) {
            mVopenApplicationLike.setActive(true);
            // app切入前后台统计
            onActive();
        }
        // Resumes playback on every resume where the controller is not already playing, pairing
        // with the pause in onInActive.
        if (!PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().play();
        }
    }

    @Override
    protected void onResumeFragments() {
        Logger.debug(getClass().getSimpleName(),"onResumeFragments");
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        Logger.debug(getClass().getSimpleName(),"onPause");
        mVopenApplicationLike.setCurActivity(null);
        com.g.a.b_2.a(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.debug(getClass().getSimpleName(),"onStop");
        du += System.currentTimeMillis() - startTime;
        startTime = System.currentTimeMillis();

        super.onStop();
        GalaxySession.stop();
        // Runs only when the whole app has left the foreground, not on a switch between its own
        // activities. onInActive, which pauses playback, is skipped while audio is still playing,
        // so background audio keeps going; onInActiveWithoutAudio runs in both cases.
        if (!SystemSettingsUtil.isForeground(this)) {
            mVopenApplicationLike.setActive(false);
            if (!AudioManager.getInstance().isPlaying()) {
                onInActive();
            }
            onInActiveWithoutAudio();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(getClass().getSimpleName(),"onDestroy");
        PageTracker.getInstance().onPageDestroyed(getClass().getSimpleName());
        mIsDestoryed = true;
        // Unregisters activities that act as network callbacks, so the manager stops calling into
        // a destroyed screen.
        if (this instanceof NetworkCallback) {
            NetworkManager.getInstance().removeCallback((NetworkCallback) this);
        }
        // The comment reply screen keeps a static edit cache; destroying any other activity clears
        // it, while destroying the reply screen itself keeps it.
        if (!(this instanceof CmtReplyActivity)) {
            CmtReplyActivity.mEditCacheBean.clear();
        }
        // Dismisses any loading dialog still attached to this window before the activity goes
        // away.
        stopDialogLoading();
        if (mShareElementHelper != null) {
            mShareElementHelper = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        Logger.debug(getClass().getSimpleName(),"isDestroyed");
        // Activity.isDestroyed exists from API 17; older devices fall back to the flag set in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return mIsDestoryed;
        }
    }

    @Override
    public void finish() {
        Logger.debug(getClass().getSimpleName() ,"finish");
        // Any exception while reading the extra or launching is printed, and super.finish still
        // runs after the try block.
        try {
            boolean backToMain = getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, false);
            if (backToMain && !mVopenApplicationLike.isAppRunning()) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing WelcomeActivity and removes the
                // activities above it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // 子类覆写
        Logger.debug(getClass().getSimpleName(), "onClick");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(getClass().getSimpleName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Weibo SDK manager, through both calls and whatever the
        // request code, so share flows started from any subclass get their callback; data may be
        // null.
        com.netease.vopen.wbsdk.WeiboSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        com.netease.vopen.wbsdk.WeiboSdkManager.getInstance().handleIntent(data);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Shared-element reentry is forwarded only when the helper was created in onCreate.
        if (mShareElementHelper != null) {
            mShareElementHelper.onActivityReenter(resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName(), "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 重写进入前台的方法
     */
    public void onActive() {
        Logger.debug("active", "");
        // Called from onResume when the app returns to the foreground; records the event through
        // EventTracker.
        EventTracker.track();
        Logger.debug("", "active time :" + startTime);
    }

    /**
     * 重写进入后台的方法
     */
    public void onInActive() {
        Logger.debug("active", "");
        // Pauses the playback controller that onResume restarts; onStop calls this only when no
        // audio is playing.
        PlaybackController.getInstance().pause();
    }

    /**
     * 重写非音频后台操作的方法
     */
    public void onInActiveWithoutAudio() {
        Logger.debug("active", "APP 停止使用（音频后台播放也算停止）");
    }

    /**
     * 设置 app status的颜色
     */
    public void initStatusBar() {
        Logger.debug(getClass().getSimpleName(), "---initStatusBar---");
        // Status bar styling is applied only on API 23 and above; older versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(this, isLightStatusBar());
            if (isTransStatusBar()) {
                StatusBarUtil.setTranslucent(this, isLightStatusBar());
            }
        }
    }

    protected int getActionBarBg() {
        return R.drawable.toolbar_bg;
    }

    protected String column = "";
    protected Toolbar toolbar = null;

    protected void initActionbar() {
        // Requires a Toolbar with id toolbar_actionbar in the layout just set; a missing one
        // throws IllegalStateException rather than failing later.
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            throw new IllegalStateException("Toolbar_actionbar toolbar has not be found in layout,be sure you have define toolbar in the layout");
        }
        //设置左上角返回图标
        setSupportActionBar(toolbar);
        // The home icon is hidden and the up arrow shown; the navigation click goes to onBack,
        // which calls onBackPressed.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(getActionBarBg());
        toolbar.setNavigationIcon(R.drawable.left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
        toolbar.setTitleTextAppearance(this, R.style.TitleTextStyle);
    }

    public void setActionBarTitleText(CharSequence title) {
        // The action bar is null until initActionbar has run, so the title is silently skipped
        // before that.
        final ActionBar actionBar = (ActionBar) getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarTitleText(int resId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /**
     * 隐藏ACTIONBAR
     */
    public void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void setActionBarBackBtnResource(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Changes the icon on the toolbar stored by initActionbar.
            toolbar.setNavigationIcon(resId);
        }
    }

    public void setActionBarLogo(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setLogo(resId);
        }
    }

    public void fullScreen(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, so content can draw over the
        // system bars; disabling clears both flags.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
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
     * 将字符串消息提示给用户
     *
     * @param msg
     */
    public void showTip(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * 将资源id指向的资源文本提示给用户
     *
     * @param msgId
     */
    public void showTip(int msgId) {
        ToastUtil.show(msgId);
    }

    /**
     * 点击左上角后退上一页面, 一般设置toolbar时相关联
     *
     * @param view
     */
    public void onBack(View view) {
        onBackPressed();
    }


    /**
     * 跳转到搜索页面
     *
     * @param view
     */
    public void onSearch(View view) {
        NewSearchActivity.Companion.start(this);
    }

    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void showDialogLoading(String meString) {
        showDialogLoading(meString, null);
    }

    @Override
    public void showDialogLoading(String title, String meString) {
        // Dismisses any current dialog first, so the field holds only the latest one; the false
        // argument makes this dialog non-cancelable.
        if (mWaitingProgress != null) {
            stopDialogLoading();
        }
        mWaitingProgress = DialogUtil.showLoadingDialog(this, title, meString, false);
    }

    @Override
    public void showDialogLoadingCancelable(String msg) {
        showDialogLoadingCancelable(msg, null);
    }

    @Override
    public void showDialogLoadingCancelable(String ms, String meString) {
        if (mWaitingProgress != null) {
            stopDialogLoading();
        }
        // Same as showDialogLoading, but the true argument lets the user cancel the dialog.
        mWaitingProgress = DialogUtil.showLoadingDialog(this, ms, meString, true);
    }

    @Override
    public void stopDialogLoading() {
        if (mWaitingProgress != null) {
            mWaitingProgress.dismiss();
            mWaitingProgress = null;
        }
    }

    /**
     * True while a dialog shown by the methods above has not been stopped through
     * stopDialogLoading.
     */
    protected boolean isWaitingDialogLoading() {
        return (mWaitingProgress != null);
    }

    protected long mRefreshTime;

    /**
     * 初始化galaxy日志的静态数据
     */
    protected void initGalaxyData() {
        // Records the creation time as the refresh time; it runs from onCreate before
        // super.onCreate.
        mRefreshTime = System.currentTimeMillis();
    }


    public boolean hasUsedCommentList() {
        return false;
    }

    /**
     * Adds the time since startTime and moves startTime to now, so calling it while visible counts
     * the running interval. For example, du 3000, startTime 10000 and now 12500 give du 5500 and
     * startTime 12500.
     */
    public long getDU() {
        Logger.debug("BaseActivity", "---getDU---");
        long currTime = System.currentTimeMillis();
        Logger.debug("BaseActivity", "startTime: " + startTime);
        Logger.debug("BaseActivity", "currTime: " + currTime);
        du += (currTime - startTime);
        startTime = currTime;
        Logger.debug("BaseActivity", "" + du);
        return du;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }

    public void setCurrPt(String pt) {
        _pt = pt;
        // _pt keeps the raw value, but the tracker gets the class's simple name when pt is null or
        // empty, so it always receives a non-empty page name.
        PageTracker.getInstance().setCurrentPt(getClass().getSimpleName(), TextUtils.isEmpty(pt) ? getClass().getSimpleName() : pt);
    }

    public String getCurrPt() {
        return _pt;
    }

    public String getPrePt() {
        // The previous page name comes from the shared PageTracker, not from this activity.
        return PageTracker.getInstance().getPrePt();
    }

    /**
     * 返回系统默认的 true表示黑色字体样式，false表示白色字体样式
     * @return
     */
    public boolean isLightStatusBar() {
        // Read by initStatusBar during onCreate, so an override takes effect only at creation.
        return true;
    }

    /**
     *  默认的透明status bar 为false
     * @return
     */
    protected boolean isTransStatusBar() {
        // When overridden to true on API 23 and above, the status bar is made translucent with the
        // same light setting.
        return false;
    }

    public void setNineGridLayoutParent(ViewGroup parent) {
        // Passes the parent only when the comment-list helper exists; otherwise the call does
        // nothing.
        if (mShareElementHelper != null) {
            mShareElementHelper.setParent(parent);
        }
    }
}
