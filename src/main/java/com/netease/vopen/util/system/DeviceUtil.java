/*
 * Collects device, network and display facts: local address, model and OS strings, screen size,
 * status bar height, DNS servers, a ping result, a MIUI check and free download space. The user
 * agent and status bar height are cached in static fields after their first successful
 * computation. The network probes run shell commands and parse a few bytes of their output. Most
 * methods catch their failures, print them and return null, zero, "?" or an empty or partial
 * string. The download-space estimate combines storage lookups with the download database.
 */
package com.netease.vopen.util.system;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * Built on the first getUserAgent call; any context passed to later calls is ignored.
     */
    private static String cachedUserAgent = null;
    public static int cachedScreenWidth = 0;
    public static int cachedScreenHeight = 0;
    /**
     * Zero means unknown; getStatusBarHeight fills it on its first successful lookup.
     */
    public static int cachedStatusBarHeight = 0;

    public static String getLocalIp() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            // The outer loop stops once an address is found; the inner break only ends the scan of
            // the current interface.
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();

                    if ("127.0.0.1".equals(ip)) {
                        continue;
                    }
                    hostIp = ia.getHostAddress();
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        // Spaces are removed, e.g. "Model A1" becomes "ModelA1".
        return deviceModel.replace(" ", "");
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAppVersionName(Context context) {
        // Returned as "?" when this package cannot be found.
        String versionName = "?";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    @SuppressWarnings("deprecation")
    public static String getScreenResolution(Context context) {
        if (context == null)
            return null;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Format is width*height in pixels, e.g. "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getDeviceIdentifier(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static String getUserAgent(Context context) {
        if (cachedUserAgent == null) {
            // The version suffix comes from AppInfoUtils; the string stays fixed for the process
            // after the first call.
            cachedUserAgent = "OpenCourse_Android/" + AppInfoUtils.getAppVersion(context);
        }
        return cachedUserAgent;
    }

    @SuppressWarnings("deprecation")
    public static String getImeiOrMacAddress() {
        // Uses the application context, so no caller context is needed; a null or empty IMEI falls
        // back to the Wi-Fi MAC.
        TelephonyManager tm = (TelephonyManager) VopenApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("")) {
            return getWifiMacAddress();
        }
        return imei;
    }

    /**
     * 获取wifi的mac地址
     * @return MAC地址
     */
    public static String getWifiMacAddress() {
        String address = null;
        try {
            // Any exception, such as a missing service or missing connection info, is caught and
            // logged, leaving null.
            WifiManager wifiManager = (WifiManager) VopenApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            address = wifiinfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("DeviceUtil", "getMacAddress fail");
        }
        return address;
    }


    @SuppressWarnings("deprecation")
    public static int getContextScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static int getStatusBarHeight(Activity activity) {
        // Zero also means "not cached", so a failed lookup is retried on the next call.
        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }
        /**
         * status bar height
         */
        int statusBarHeight = 0;

        try {
            // The pixel size is read through a resource id found by reflection on the internal
            // dimen class; if any step fails, zero is returned.
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            cachedStatusBarHeight = statusBarHeight;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return cachedStatusBarHeight;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates, e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
        int px = (int) (dp * displayMetrics.density);

        return px;
    }

    public static void hideKeyboard(Context context, View focusView) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the window token of
        // focusView.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    focusView.getApplicationWindowToken(),
                    0);
        }
    }

    public static void showKeyboard(Context context, View focusView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
    }

    public static String getDnsServers() {
        StringBuilder sb = new StringBuilder();
        try {
            // Up to 30 bytes of getprop output are taken in a single read; trim then strips the
            // newline and the unused zero bytes.
            byte[] dnsBytes = new byte[30];
            Process dnsProcess = Runtime.getRuntime().exec("getprop net.dns1");
            InputStream sin = dnsProcess.getInputStream();
            try {
                sin.read(dnsBytes);
            } finally {
                sin.close();
                dnsProcess.destroy();
            }
            sb.append(new String(dnsBytes).trim());
            // A fresh buffer, so no bytes of the first address remain in the second read.
            dnsBytes = new byte[30];
            dnsProcess = Runtime.getRuntime().exec("getprop net.dns2");
            sin = dnsProcess.getInputStream();
            try {
                sin.read(dnsBytes);
            } finally {
                sin.close();
                dnsProcess.destroy();
            }
            String dnsIp2 = new String(dnsBytes).trim();
            // The result is "dns1" or "dns1/dns2"; if an exception occurs, whatever was appended
            // so far is returned.
            if (!TextUtils.isEmpty(dnsIp2)) {
                sb.append("/").append(dnsIp2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String pingHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "url error";
        }
        StringBuilder hostInfo = new StringBuilder();
        try {
            // 获取域名
            String domain = "";
            if (url.startsWith("http")) {
                String[] path = url.split("/");
                if (path.length >= 3) {
                    domain = path[2];
                }
            }
            if (TextUtils.isEmpty(domain)) {
                return "host error";
            }
            // ping...，域名作为单独参数传入，避免被拆分成额外参数
            Process pingProcess = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-w", "100", domain});
            InputStream in = pingProcess.getInputStream();
            // At most 120 bytes are taken in one read, so the address must appear within them.
            byte[] pingBytes = new byte[120];
            try {
                in.read(pingBytes);
            } finally {
                in.close();
                pingProcess.destroy();
            }
            String pingInfo = new String(pingBytes).trim();
            // 分析出ping的IP
            Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
            Matcher matcher = pattern.matcher(pingInfo);
            if (matcher.find()) {
                String host = matcher.group();
                hostInfo.append(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostInfo.toString();
    }

    public static boolean isMiui() {
        Properties prop = new Properties();
        FileInputStream propIn = null;
        try {
            // Reads build.prop from the system root directory; any read failure gives false.
            propIn = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(propIn);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (propIn != null) {
                try {
                    propIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        // True when any one of the three properties is present.
        return prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null;
    }

    public static Integer getRandomNumber() {
        // A new Random is created on each call; the value spans the whole int range, negatives
        // included.
        Random rand = new Random();
        return rand.nextInt();
    }

    /**
     * 获取剩余下载空间大小
     * @return 剩余可用的存储空间
     */
    public static long getRemainingDownloadSize() {
        List<File> dirs = new ArrayList<>();
        try {
            // If listing storages throws, the list stays empty and the method returns 0.
            dirs = StorageUtils.getWritableStorages(VopenApp.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentStorage = FileUtils.getDownloadRoot(VopenApp.appContext);
        for (int i = 0; i < dirs.size(); i++) {
            File dir = dirs.get(i);
            String key = dir.getAbsolutePath();
            // Only the storage that holds the current download root is used; the method returns at
            // the first match, or 0 when none matches.
            if (!StorageUtils.isSameContents(new File(currentStorage), dir)) {
                continue;
            }
            // Free bytes minus the bytes still to fetch for each unfinished download; e.g. 5000
            // free and one download of 1000 total with 400 done gives 4400. The result can go
            // below zero.
            long storageSize = StorageUtils.getAvailableBytes(key);
            List<? extends DownloadDatabase.DownloadInfo> downloadInfos = DbUtils.listDownloads(VopenApp.appContext, false);
            for (DownloadDatabase.DownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.status != DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    storageSize = storageSize - (downloadInfo.totalSize - downloadInfo.downloadedSize);
                }
            }
            return storageSize;
        }
        return 0;
    }
}
