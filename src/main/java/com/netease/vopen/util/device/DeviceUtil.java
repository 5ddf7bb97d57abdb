/*
 * Static helpers for screen and window sizes, status bar height, dp/px conversion, the soft
 * keyboard, the user agent string, shell queries (DNS properties, ping), vendor detection from
 * build.prop, free download space and opening the SMS composer. State lives in public static
 * fields: the screen size is read when the class loads, and the status bar height and user agent
 * are cached after first use. Only getModelNoSpace and getScreenResolution return empty strings
 * until isFeatureEnabled reports the legal rules confirmed. Most methods that touch system
 * services or shell commands catch exceptions and return a fallback value instead.
 */
package com.netease.vopen.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.ApiLevelUtil;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备相关的工具类
 *
 */
public class DeviceUtil {

  /**
   * Zero means not yet measured. getStatusBarHeight fills it on its first run past the API check,
   * fallback height included, and returns it afterwards.
   */
  public static int statusBarHeight = 0;

  public static int cachedWidth = 0;
  public static int cachedHeight = 0;
  /** Screen width in pixels, read once from the display. */
  public static int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
  /** Screen height in pixels, read once from the display. */
  public static int screenHeight = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;

  public static String getModelNoSpace() {
    if (!isFeatureEnabled()) {
      return "";
    }
    // Spaces are removed, so a model named "AB 12" becomes "AB12".
    return android.os.Build.MODEL.replace(" ", "");
  }

  /**
   * @return 屏幕分辨率(1280*720)
   */
  public static String getScreenResolution(Context context) {
    if (!isFeatureEnabled()) {
      return "";
    }
    // Consent is checked before null, so a null context gives an empty string when not confirmed
    // and null otherwise.
    if (context == null) {
      return null;
    }
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);

    // Width and height in pixels of the default display, joined by '*', e.g. 1080*2340.
    return dm.widthPixels + "*" + dm.heightPixels;
  }

  /**
   * Activity的宽度
   */
  public static int getActivityWidth(Activity activity) {
    return activity.getWindowManager().getDefaultDisplay().getWidth();
  }

  /**
   * Activity的高度
   */
  public static int getActivityHeight(Activity activity) {
    return activity.getWindowManager().getDefaultDisplay().getHeight();
  }

  private static String userAgent;

  /**
   * Built once from the version of the first context passed. Later calls return the same string
   * whatever context they pass.
   */
  public static String getUserAgent(Context context) {
    if (userAgent == null) {
      userAgent = "OpenCourse_Android/" + AppVersionUtils.getClientVersion(context);
    }
    return userAgent;
  }

  /**
   * 应用的宽度
   */
  public static int getDisplayWidth(Context context) {
    try {
      // A null context falls back to the application context. Any exception returns the fixed
      // width 851.
      if (null == context) {
        Context ctx = VopenApplicationLike.context();
        context = ctx;
      }
      DisplayMetrics dm = new DisplayMetrics();
      dm = context.getResources().getDisplayMetrics();
      return dm.widthPixels;
    } catch (Exception e) {
      return 851;
    }
  }

  /**
   * 应用的高度
   */
  public static int getDisplayHeight(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    dm = context.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }

  /**
   * 窗口宽度
   */
  public static int getWindowWidth(Context context) {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getWidth();
  }

  /**
   * 窗口高度
   */
  public static int getWindowHeight(Context context) {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getHeight();
  }

  public static int getStatusBarHeight(Context context) {
    // Returns 0 where translucent status bars are unsupported. Otherwise it reads the system dimen
    // status_bar_height, falls back to 25dp, and caches the result in statusBarHeight.
    if (!ApiLevelUtil.isTranslucentStatusSupported()) {
      return 0;
    }
    if (statusBarHeight != 0) {
      return statusBarHeight;
    }

    if (context == null) {
      context = VopenApplicationLike.context();
    }
    int height = 0;
    try {
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
         height = context.getResources().getDimensionPixelSize(resourceId);
      }else {
        // 获取失败，默认高度为25dp
        height = dpToPx(context, 25);
      }
    } catch (Exception e) {
      e.printStackTrace();
      height = dpToPx(context, 25);
    }
    statusBarHeight = height;
    return height;
  }

  /**
   * Same lookup as getStatusBarHeight, but recomputed on every call with the application context,
   * with no API-level check and no caching.
   */
  public static int getStatusBarHeightAll() {
    Context context = VopenApplicationLike.context();
    int height = 0;
    try {
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        height = context.getResources().getDimensionPixelSize(resourceId);
      }else {
        // 获取失败，默认高度为25dp
        height = dpToPx(context, 25);
      }
    } catch (Exception e) {
      e.printStackTrace();
      height = dpToPx(context, 25);
    }
    UiLog.logInfo("DeviceUtil", "getStatusBarHeightAll: height = " + height);
    return height;
  }

  /*
   * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
   */

  public static int dpToPx(Context context, int dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    // The cast truncates: 25dp at density 2.75 gives 68.75, returned as 68.
    return (int) (dp * scale);

  }

  public static int dpToPxApp(int dp) {
    // Uses the application context's density, so it can be called without a view or activity.
    float density = VopenApplicationLike.context().getResources().getDisplayMetrics().density;
    return (int) (dp * density);
  }

  public static float dpToPxFloat(float dp) {
    float density = VopenApplicationLike.context().getResources().getDisplayMetrics().density;
    return dp * density;
  }

  /*
   * 根据手机的分辨率将 PX(像素) 的单位 转成为 dp
   */

  public static int pxToDp(Context context, float pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the cast rounds to nearest: 101px at density 3 gives 33.67 + 0.5 = 34.17,
    // returned as 34.
    return (int) (pxValue / scale + 0.5f);
  }

  /**
   * 隐藏键盘
   */
  public static void hideKeyboard(Context ctx, View activeView) {
    if (ctx == null || activeView == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) ctx
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The application window token identifies the window whose keyboard is closed. Nothing happens
    // when the view is detached (null token) or the input method is inactive.
    IBinder iBinder = activeView.getApplicationWindowToken();
    if (inputMethodManager.isActive() && iBinder != null) {
      inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
    }

  }

  /**
   * 显示键盘
   */
  public static void showKeyboard(Context ctx, View view) {
    if (ctx == null)
      return;

    InputMethodManager inputMethodManager = (InputMethodManager) ctx
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED asks the input method to show the keyboard even without an explicit user
    // request.
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  /**
   * @return 域名解析地址
   */
  @Deprecated
  public static String getDnsServers() {
    StringBuilder sb = new StringBuilder();
    try {
      String dns1 = "";
      String dns2 = "";
      byte[] buffer = new byte[30];
      // Each property is read with one read call into a 30-byte buffer, so longer output is cut.
      // Results join as dns1 or dns1/dns2, and a failure returns what was built so far.
      Process process = Runtime.getRuntime().exec("getprop net.dns1");
      process.getInputStream().read(buffer);
      process.destroy();
      dns1 = new String(buffer).trim();
      sb.append(dns1);
      process = Runtime.getRuntime().exec("getprop net.dns2");
      // 使用新的缓冲区，避免残留 dns1 的内容
      buffer = new byte[30];
      process.getInputStream().read(buffer);
      process.destroy();
      dns2 = new String(buffer).trim();
      if (!TextUtils.isEmpty(dns2)) {
        sb.append("/");
        sb.append(dns2);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * ping url 的域名，返回解析得到的 ip
   */
  public static String getPingIp(String url) {
    if (TextUtils.isEmpty(url)) {
      return "url error";
    }
    String ping = "";
    StringBuilder sb = new StringBuilder();
    try {
      if (url.startsWith("http")) {
        // protocol://hostname:port/path/filename
        String[] sArr = url.split("/");
        ping = sArr.length > 2 ? sArr[2] : "";

      }
      if (TextUtils.isEmpty(ping))
        return "host error";
      byte[] buffer = new byte[120];
      // 以参数数组传入，域名不会被拆成额外的命令参数
      Process process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-w", "100", ping});
      process.getInputStream().read(buffer);
      process.destroy();
      String ret = new String(buffer).trim();
      // 处理ret，判断正则是否匹配ip段信息
      Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
      Matcher matcher = pattern.matcher(ret);
      // The first run of four dot-separated digit groups in that output is returned. No match, or
      // any exception, yields an empty string.
      if (matcher.find()) {
        sb.append(matcher.group());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  public static boolean isMiuiDevice() {
    boolean isMiuiDevice = false;
    String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    Properties prop = new Properties();
    // Loads the system partition's build.prop. The device counts as this vendor's when any one of
    // the three keys is present, and an unreadable file gives false.
    try (FileInputStream stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
      prop.load(stream);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
        && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
      isMiuiDevice = false;
    } else {
      isMiuiDevice = true;
    }
    return isMiuiDevice;
  }

  public static Integer getRandomInt() {
    // A new Random is made per call, and the value can be any int, negative included.
    Random random = new Random();
    Integer number = random.nextInt();
    return number;
  }

  /**
   * 获取可用的下载空间
   */
  public static long getAvailableDownloadSpace(){
    // Only the writable storage holding the download root counts. Its free bytes are reduced by
    // the bytes still to fetch for every unfinished download, e.g. 1000 MB free with a 500 MB task
    // at 300 MB leaves 800 MB. The result can go below zero, and 0 is returned when no storage
    // matches or anything throws.
    List<File> storages = new ArrayList<>();
    try {
      storages = StorageUtils.getWritableStorages(VopenApplicationLike.context());
      String downloadRootPath = FileUtils.getDownloadRoot(VopenApplicationLike.context());
      for (int i = 0; i < storages.size(); i++) {
        File f = storages.get(i);
        String path = f.getAbsolutePath();
        if (StorageUtils.isSameContents(new File(downloadRootPath), f)) {
          long availableBytes = StorageUtils.getAvailableBytes(path);
          List<? extends DownloadDatabase.DownloadInfo> downloadingList = DbUtils.listDownloads(VopenApplicationLike.context(), false);
          for (DownloadDatabase.DownloadInfo downloadInfo :downloadingList){
            if (downloadInfo.status != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
              availableBytes -= (downloadInfo.totalSize - downloadInfo.downloadedSize);
            }
          }
          return availableBytes;
        }
      }
    }catch (Exception e ){
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * 调用系统短信系统
   */
  public static void sendSms(String content, String phoneNumber, Context context) {
    try {
      // ACTION_SENDTO with an smsto URI opens a messaging app's composer with the number and
      // sms_body prefilled, and the user still sends it. Failures such as no handler are
      // swallowed.
      Uri uri = Uri.parse("smsto:" + phoneNumber);
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      intent.putExtra("sms_body", content);
      context.startActivity(intent);
    }catch (Exception e1) {
      e1.printStackTrace();
    }
  }


  /**
   * Same consent gate as DeviceInfo.isEnabled.
   */
  public static boolean isFeatureEnabled() {
    return LegalRulesViewHolder.isLegalConfirmed();
  }

}
