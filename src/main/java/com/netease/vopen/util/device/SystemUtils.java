/*
 * Static device helpers with no shared state: reading and setting screen brightness, reading music
 * volume, formatting byte counts, launching or detecting another installed app, naming the current
 * process, and reading or clearing the clipboard. Both file-size formatters pass the count to
 * convertFileSize, which divides by the chosen power of 1024 and rounds through roundToScale. Each
 * formatter then appends a unit suffix from the same branch. isMainProcess compares the name from
 * getCurrentProcessName against the application id; that name comes from the Application API first
 * and from reflection second. getClipboardText empties the clipboard after a successful read by
 * writing through copyToClipboard.
 */
package com.netease.vopen.util.device;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.vopen.BuildConfig;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.ToastUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class SystemUtils {

    /**
     * Reads the system-wide brightness setting on the same 0–255 scale that setScreenBrightness
     * expects; if the setting cannot be read, the exception is printed and 0 is returned.
     */
    public static int getScreenBrightness(Context context) {
        int value = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Changes brightness only for this activity's window, not the system setting, by converting
     * the 0–255 value to the window's 0.0–1.0 fraction; for example 128 becomes about 0.502.
     */
    public static void setScreenBrightness(Activity activity, int screenBrightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = screenBrightness / 255.f;
        window.setAttributes(lp);
    }

    /**
     * Returns the current music-stream volume index, whose upper bound is the device's maximum for
     * that stream rather than a fixed percentage scale.
     */
    public static int getStreamVolume(Context mContext) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int value = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return value;
    }

    /**
     * 转换文件大小
     *
     * @scale: 保留小数点后几位
     * @fType: 0:字节  1:KB  2:MB  3:GB 4:TB
     */
    public static String formatFileSize(long fileSize, int scale, int fType) {
        // A negative size is printed with a leading minus and its magnitude converted, so -2048
        // with fType 1 gives "-2KB". B and KB are truncated to an integer, so 1536 bytes with
        // fType 1 converts to 1.5 but prints "1KB". Any fType other than 0–4 picks the unit from
        // the size, using the same thresholds as convertFileSize so the suffix matches the
        // divisor: 1500000 at scale 2 divides by 1048576 to 1.43 and prints "1.43MB".
        StringBuffer buffer = new StringBuffer();
        if (fileSize < 0) {
            buffer.append("-");
            fileSize = -fileSize;
        }
        Float value = convertFileSize(fileSize, scale, fType);
        if (fType == 0) {
            buffer.append(value.intValue()).append("B");
        } else if (fType == 1) {
            buffer.append(value.intValue()).append("KB");
        } else if (fType == 2) {
            buffer.append(value).append("MB");
        } else if (fType == 3) {
            buffer.append(value).append("GB");
        } else if (fType == 4) {
            buffer.append(value).append("TB");
        } else {
            // In automatic mode B and KB print the truncated integer, and MB, GB and TB keep
            // their decimals.
            if (fileSize < 1000L)
                buffer.append(value.intValue()).append("B");
            else if (fileSize < 1024000L)
                buffer.append(value.intValue()).append("KB");
            else if (fileSize < 1048576000L)
                buffer.append(value).append("MB");
            else if (fileSize < 1073741824000L)
                buffer.append(value).append("GB");
            else
                buffer.append(value).append("TB");
        }
        return buffer.toString();
    }

    /**
     * 转换文件大小，将KB等去掉了末尾的B
     *
     * @scale: 保留小数点后几位
     * @fType: 0:字节  1:KB  2:MB  3:GB 4:TB
     */
    public static String formatFileSizeShort(long fileSize, int scale, int fType) {
        // Uses the same conversion and branches as formatFileSize, but with one-letter suffixes K,
        // M, G and T; bytes keep "B", so 1500000 at scale 2 in automatic mode gives "1.43M".
        StringBuffer buffer = new StringBuffer();
        if (fileSize < 0) {
            buffer.append("-");
            fileSize = -fileSize;
        }
        Float value = convertFileSize(fileSize, scale, fType);
        if (fType == 0) {
            buffer.append(value.intValue()).append("B");
        } else if (fType == 1) {
            buffer.append(value.intValue()).append("K");
        } else if (fType == 2) {
            buffer.append(value).append("M");
        } else if (fType == 3) {
            buffer.append(value).append("G");
        } else if (fType == 4) {
            buffer.append(value).append("T");
        } else {
            // As in formatFileSize, automatic mode keeps decimals for MB as well as GB and TB.
            if (fileSize < 1000L)
                buffer.append(value.intValue()).append("B");
            else if (fileSize < 1024000L)
                buffer.append(value.intValue()).append("K");
            else if (fileSize < 1048576000L)
                buffer.append(value).append("M");
            else if (fileSize < 1073741824000L)
                buffer.append(value).append("G");
            else
                buffer.append(value).append("T");
        }
        return buffer.toString();
    }

    /**
     * Divides by 1024 per unit step. The GB divisor 1024*1024*1024 still fits in an int, while the
     * TB divisor uses 1024.0 so the product is computed in double instead of int arithmetic, which
     * would overflow. fType 0 and automatic sizes under 1000 are returned unrounded.
     */
    public static float convertFileSize(long fileSize, int scale, int fType) {
        if (fType == 0) {
            return fileSize;
        } else if (fType == 1) {
            return roundToScale((double) fileSize / 1024, scale);
        } else if (fType == 2) {
            return roundToScale((double) fileSize / (1024 * 1024), scale);
        } else if (fType == 3) {
            return roundToScale((double) fileSize / (1024 * 1024 * 1024),
                    scale);
        } else if (fType == 4) {
            return roundToScale((double) fileSize
                            / (1024.0 * 1024 * 1024 * 1024),
                    scale);
        } else {
            // Each automatic threshold is 1000 times a power of 1024, so the next unit is chosen
            // once the value reaches 1000 of the smaller unit: 1000 to 1023999 bytes become KB,
            // 1024000 to 1048575999 become MB, and so on.
            if (fileSize < 1000L) return fileSize;
            else if (fileSize < 1024000L)
                return roundToScale((double) fileSize / 1024, scale);
            else if (fileSize < 1048576000L)
                return roundToScale((double) fileSize / (1024 * 1024),
                        scale);
            else if (fileSize < 1073741824000L)
                return roundToScale(
                        (double) fileSize / (1024 * 1024 * 1024), scale);
            else
                return roundToScale(
                        (double) fileSize / (1024.0 * 1024 * 1024 * 1024),
                        scale);
        }
    }

    /**
     * new BigDecimal(d) keeps the exact binary value of d, so HALF_UP applies to that value: 1.25
     * is exact and rounds to 1.3 at scale 1, while 2.345 is stored slightly below and rounds to
     * 2.34 at scale 2. The rounded result is then narrowed to float.
     */
    public static Float roundToScale(double d, int scale) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * 返回true表示启动成功
     */
    public static boolean launchApp(Context context, String packageName) {
        // Returns false for a null or empty name or for an uninstalled package, which is detected
        // by the NameNotFoundException from getPackageInfo; other exceptions from the package
        // manager or startActivity are not caught here.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageinfo == null) {
                return false;
            }
            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // A package with no launcher activity cannot be started this way and yields false;
            // otherwise the first match in the list is the activity that gets launched.
            if (resolveinfoList.isEmpty()) {
                return false;
            }
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo == null) {
                return false;
            }
            String classname = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is required when the caller passes a non-Activity context such as the
            // application, because starting an activity from outside an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, classname);
            intent.setComponent(cn);
            context.startActivity(intent);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Uses the same lookup as launchApp, but true here means the package is installed and
            // has at least one launcher activity.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageinfo == null) {
                return false;
            }
            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // An empty list makes next() throw NoSuchElementException, which the generic catch
            // below turns into false, so a package without a launcher activity counts as not
            // installed.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            return resolveinfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the process name equals the application id exactly; any other name, including
     * the empty string returned when the lookup fails, gives false.
     */
    public static boolean isMainProcess() {
        String pName = getCurrentProcessName();
        Log.e("SystemUtils", "isMainProcess current is " + pName + "---BuildConfig.APPLICATION_ID: " + BuildConfig.APPLICATION_ID);
        return BuildConfig.APPLICATION_ID.equals(pName);
    }

    /**
     * Returns the first non-empty name from the two sources, or an empty string when neither gives
     * one.
     */
    public static String getCurrentProcessName() {
        String currentProcessName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(currentProcessName)) {
            UiLog.logInfo("SystemUtils", "getCurrentProcessName by application: " + currentProcessName);
            return currentProcessName;
        }

        currentProcessName = getProcessNameFromActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            UiLog.logInfo("SystemUtils", "getCurrentProcessName by ActivityThread: " + currentProcessName);
            return currentProcessName;
        }
        UiLog.logInfo("SystemUtils", "getCurrentProcessName error: " + currentProcessName);
        return "";
    }

    private static String getProcessNameFromApplication() {
        String processName = "";
        // Application.getProcessName exists only from API 28 (P), so older devices keep the empty
        // name and fall through to reflection.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            processName = Application.getProcessName();

        }
        return processName;
    }

    private static String getProcessNameFromActivityThread() {
        String processName = null;
        try {
            // Loads ActivityThread without initializing it and invokes its static
            // currentProcessName with no arguments; any Throwable, such as a missing method or
            // refused access, is printed and leaves the result null.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, VopenApplicationLike.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Reports whether the display is on, not whether the device is unlocked.
     */
    public static boolean isScreenOn(Context c) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Returns an empty string when the legal rules are not confirmed. It returns null when there
     * is no clipboard service, no primary clip, a label other than exactly "text", no usable item,
     * or an exception, including one from a null label.
     */
    public static String getClipboardText(Context context) {
        if (!LegalRulesViewHolder.isLegalConfirmed()) {
            return "";
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null && cmb.hasPrimaryClip()) {
                if (cmb.getPrimaryClipDescription() == null || !"text".equals(cmb.getPrimaryClipDescription().getLabel().toString())) {
                    return null;
                }
                ClipData cd = cmb.getPrimaryClip();
                // The custom toast is shown at the top, 8dp down, as soon as a text-labelled clip
                // exists and before its items are checked, so it appears even when no text ends up
                // being returned.
                ToastUtil.showCustomToast(R.layout.toast_refresh_suc, Gravity.TOP, 0, com.netease.vopen.util.device.DeviceUtil.dpToPx(context, 8), new ToastUtil.ViewCallback() {
                    @Override
                    public void onInflated(View view) {
                        TextView tv = (TextView) view.findViewById(R.id.content_tv);
                        tv.setText(R.string.vopen_clipboard_getting);
                    }
                }, true);
                if (cd != null && cd.getItemCount() > 0) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null) {
                        // coerceToText also turns URI or intent items into text, so a non-text
                        // item in a text-labelled clip still yields a string.
                        CharSequence str = item.coerceToText(context);
                        if (str != null) {
                            //取用后就立即清空,避免再次取用
                            clearClipboard(context);
                            return str.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Overwrites the primary clip with a plain-text clip; clearClipboard passes empty text
            // through here, which replaces the clip rather than removing it.
            final ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static void clearClipboard(Context context) {
        copyToClipboard(context, "");
    }
}
