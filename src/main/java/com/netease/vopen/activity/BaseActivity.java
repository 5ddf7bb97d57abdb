/*
 * Base screen that subclasses extend: it applies status bar styling before the superclass creates
 * the activity, wires a toolbar whenever a layout id is set, and logs each lifecycle step. The
 * application object holds a foreground flag. onResume sets it and calls onActive on the first
 * screen resumed after the app left the foreground. onStop clears it once no screen is in the
 * foreground, and calls onInActive if no audio is playing. One progress dialog is tracked so that
 * a new loading call replaces the old one and onDestroy dismisses it. Subclasses change behaviour
 * through hooks such as hasToolbar, isLightStatusBar, isTransStatusBar and getToolBarBackground.
 */
package com.netease.vopen.activity;

import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.net.http.RequestManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.push.sdk.PushRegister;
import com.push.sdk.PushTracker;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.analytics2.UsageTimeReporter;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.StatusBarHelper;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.mvp.view.IBaseView;
import com.netease.vopen.util.AppUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener,IBaseView {

  /**
   * Application singleton, set in onCreate; onStop, onResume, onPause and finish all dereference
   * it, so they rely on onCreate having run first.
   */
  public VopenApp mApp;
  public Toolbar toolbar = null;
  /** The text button at the toolbar's end, where the layout holds one (toolbar_right_button). */
  public TextView rightButton = null;
  /**
   * Intent extra read by finish: when true and the app is not in the foreground, closing this
   * screen first starts the welcome screen.
   */
  public static String KEY_BACK_TO_MAIN = "back_to_main";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called ahead of super.onCreate, so subclass overrides of isLightStatusBar and
    // isTransStatusBar run before any view exists and must not depend on fields that the subclass
    // sets in its own onCreate.
    initStatusBar();
    super.onCreate(savedInstanceState);
    Logger.i(getClass().getSimpleName(), "onCreate");
    mApp = VopenApp.getInstance3();
    PushRegister.register(AppInfoUtils.getChannel(this));
  }

  /**
   * Only the layout-id overload is intercepted. A subclass with a toolbar must set its layout
   * through it. A layout without R.id.toolbar_actionbar needs hasToolbar overridden to return
   * false, or initActionbar throws.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    if (hasToolbar()) {
      initActionbar();
    }
  }


  /**
   * Installs the toolbar as the support action bar with the title hidden and the up arrow shown,
   * and routes navigation clicks to finish rather than onBackPressed; rightButton is looked up
   * without a check and stays null when the layout has no such view.
   */
  protected void initActionbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    if (toolbar == null) {
      throw new IllegalStateException("Toolbar_actionbar toolbar has not be found in layout,"
          + "be sure you have define toolbar in the layout");
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // getToolBarBackground is a hook, so a subclass can swap the drawable without overriding this
    // method.
    toolbar.setBackgroundResource(getToolBarBackground());
    toolbar.setNavigationIcon(R.drawable.left_back);
    toolbar.setNavigationOnClickListener(new BaseNavigationClickListener(this));
    toolbar.setTitleTextAppearance(this, R.style.TitleTextStyle);
    rightButton = (TextView) findViewById(R.id.toolbar_right_button);
  }

  /**
   * Does nothing here; subclasses that register this activity as a View listener override it.
   */
  @Override
	public void onClick(View v) {

	}

  /**
   * Set in onDestroy and returned by isDestroyed below JELLY_BEAN_MR1, where the framework method
   * is not available.
   */
  private boolean mIsDestoryed;
  @Override
  protected void onDestroy() {
    mIsDestoryed = true;
    Logger.i(getClass().getSimpleName(), "onDestroy");
    // Only subclasses that implement NetworkCallback have their pending NetworkManager calls
    // cancelled against this instance.
    if (this instanceof NetworkCallback) {
      NetworkManager.getInstance().cancelAll((NetworkCallback) this);
    }
    // Dismisses any progress dialog still up so it is not left attached to a window that is going
    // away.
    stopLoading();
    // The static CmtReplayActivity.msgCache is reset to an empty string whenever a screen of any
    // other class is destroyed; destroying a CmtReplayActivity leaves it as it is.
    if (!(this instanceof CmtReplayActivity)) {
      CmtReplayActivity.msgCache = "";
    }
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    Logger.i(getClass().getSimpleName(), "onStart");
    super.onStart();
  }

  @Override
  protected void onStop() {
    Logger.i(getClass().getSimpleName(), "onStop");
    super.onStop();
    // Checked after super.onStop: if no screen of the app is in the foreground, the flag is
    // cleared so the next onResume counts as a return from the background.
    if (!AppUtils.isAppForeground(this)) {
      this.mApp.setFlag(false);
      // While audio is still playing the app is not reported inactive, so usage timing keeps
      // running.
      if (!AudioManager.getInstance().isPlaying()) {
        onInActive();
      }
    }
  }

  @Override
  protected void onResume() {
    Logger.i(getClass().getSimpleName(), "onResume");
    // Marks this screen as current; onPause sets it back to null.
    mApp.setCurrentActivity(this);
    PushTracker.onResume(this);
    super.onResume();
    // Because onStop cleared the flag when the app left the foreground, only the first screen
    // resumed after that calls onActive; later resumes find the flag set.
    if (!mApp.isFlagSet()) {
      this.mApp.setFlag(true);
      onActive();
    }
    // Restarts usage timing if onInActive stopped it; the isRunning check keeps repeated resumes
    // from starting it twice.
    if (!UsageTimeReporter.getInstance().isRunning()) {
      UsageTimeReporter.getInstance().start();
    }
  }

  @Override
  protected void onPause() {
    Logger.i(getClass().getSimpleName(), "onPause");
    // The cast decides which setCurrentActivity overload receives the null.
    mApp.setCurrentActivity((Activity) null);
    PushTracker.onPause(this);
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Logger.i(getClass().getSimpleName(), "onSaveInstanceState");
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    Logger.i(getClass().getSimpleName(), "onRestoreInstanceState");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResumeFragments() {
    Logger.i(getClass().getSimpleName(), "onResumeFragments");
    super.onResumeFragments();
  }


  /**
   * The progress dialog this screen shows, non-null from showLoading or showLoadingCancelable
   * until stopLoading; a cancelable dialog dismissed by the user leaves it set, and isWaiting
   * reports it.
   */
  private Dialog mWaitingProgress;

  @Override
  public void showLoading(String title) {
    showLoading(title, null);
  }

  @Override
  public void showLoading(String title, String hint) {
    // A dialog already showing is dismissed first, so a second call replaces the first dialog
    // instead of leaving it on screen unreferenced.
    if (mWaitingProgress != null) {
      stopLoading();
    }
    mWaitingProgress = DialogTool.showProgressDialog(this, title, hint, false);
  }

  @Override
  public void showLoadingCancelable(String title) {
    showLoadingCancelable(title, null);
  }

  @Override
  public void showLoadingCancelable(String title, String hint) {
    if (mWaitingProgress != null) {
      stopLoading();
    }
    mWaitingProgress = DialogTool.showProgressDialog(this, title, hint, true);
  }

  @Override
  public void stopLoading() {
    if (mWaitingProgress != null) {
      mWaitingProgress.dismiss();
      mWaitingProgress = null;
    }
  }

  protected boolean isWaiting() {
    return mWaitingProgress != null;
  }

  /**
   * 显示Toast
   * @param tip message
   */
  public void showTip(String tip) {
    ToastUtils.showShortToast(tip);
  }

  /**
   * 显示Toast
   * @param resId String RES ID
   */
  public void showTip(int resId) {
    ToastUtils.showShortToastRes(resId);
  }

  /**
   * 直接设置标题Text
   * @param titleText Text to be set
   */
  public void setTitleText(CharSequence titleText) {
    // Does nothing when no support action bar is installed, as when hasToolbar returns false.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(titleText);
    }
  }

  /**
   * 直接设置标题Text
   * @param titleId Res ID for String
   */
  public void setTitleText(int titleId) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(titleId);
    }
  }

  /**
   * 隐藏AppBar
   */
  public void hideToolbar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  /**
   * 显示应用程序AppBar，默认显示
   */
  public void showToolbar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
  }

  /**
   * 是否拥有Toolbar； 默认会添加一个Toolbar，子类可以重载此方法返回false
   *
   * @return true 拥有Toolbar；false 无
   */
  public boolean hasToolbar() {
    return true;
  }

  /** The page name that the statistics beans are sent with. */
  protected String _pt = "";

  protected void set_pt(String pt) {
    _pt = pt;
  }

  /** The back button of a screen without a toolbar. */
  public void onBack(View v) {
    onBackPressed();
  }

  /** Whether the bar holds the audio item; screens that show it return true. */
  protected boolean hasAudioItem() {
    return false;
  }

  /** The id of the layout's toolbar. */
  protected int getToolbarResource() {
    return R.id.toolbar_actionbar;
  }

  /** The bar's search button: opens the search screen (started by name, as common.activity.BaseActivity does). */
  public void onSearch(View v) {
    startActivity(new Intent().setClassName(this, "com.netease.vopen.feature.search.NewSearchActivity"));
  }

  /**
   * 设置返回按钮图标
   *
   * @param id drawable resource
   */
  public void setBackButtonResource(int id) {
    // Uses the toolbar field directly, so it needs initActionbar to have set toolbar as well as
    // the action bar.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      toolbar.setNavigationIcon(id);
    }
  }

  /**
   * set logo
   */
  public void setLogo(int id) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setLogo(id);
    }
  }

  /**
   * 修改状态栏颜色
   */
  public void setStatusBarColor(int color) {
    // Window.setStatusBarColor exists only from LOLLIPOP, and the color is drawn only with
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; on older levels nothing changes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);
    }
  }

  /**
   * Below Android M nothing is changed. From M on, isLightStatusBar is passed to StatusBarHelper,
   * and if isTransStatusBar is true the bar is also made transparent.
   */
  public void initStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StatusBarHelper.setStatusBarDarkMode(this, isLightStatusBar());
      if (isTransStatusBar()) {
        StatusBarHelper.setTransparentStatusBar(this, isLightStatusBar());
      }
    }
  }

  public boolean isLightStatusBar() {
    return true;
  }

  protected boolean isTransStatusBar() {
    return false;
  }

  /**
   * 全屏设置
   *
   * @param enable boolean
   */
  public void fullScreen(boolean enable) {
    // Enabling ORs FLAG_FULLSCREEN into the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
    // disabling masks both out again, so calling twice with the same value gives the same window
    // state.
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
   * Called from onResume once per return to the foreground; records an app start with analytics.
   */
  public void onActive() {
    Logger.i("active", "APP 从后台唤起");
    AnalyticsHelper.trackAppStart();
  }

  /**
   * Called from onStop when the app is in the background and no audio is playing; stops usage
   * timing, which onResume restarts.
   */
  public void onInActive() {
    Logger.i("active", "APP 停止使用");
    UsageTimeReporter.getInstance().stop();
  }

  @Override
  public boolean isDestroyed() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return super.isDestroyed();
    } else {
      return mIsDestoryed;
    }
  }

  @Override
  public void finish() {
    // With KEY_BACK_TO_MAIN true and the app not in the foreground, the welcome screen is started
    // before finishing. CLEAR_TOP with SINGLE_TOP reuses a welcome instance already in the task
    // and clears the screens above it.
    if (getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, false) && !this.mApp.isForeground()) {
      Intent intent = new Intent(this, WelcomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    }
    super.finish();
  }

  protected int getToolBarBackground() {
    return R.drawable.toolbar_bg;
  }

  /**
   * 发起HttpReqeust的操作
   *
   * @param request HttpRequest to be execute
   */
  protected void executeRequest(HttpRequest request) {
    RequestManager.getInstance().addRequest(request, this);
  }
}
