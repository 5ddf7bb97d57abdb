/*
 * Gathers device, network, carrier, screen and hardware details for the ad SDK, reading the
 * platform through the context held by AdManager. Most public getters first check the static
 * enabled flag and return an empty string, null or zero while it is false, so setEnabled(true) has
 * to be called before identifiers are produced. The isWifi, build-field, device-type and
 * screen-resolution getters skip that check. Carrier values are kept in an in-memory static map.
 * Device id, IMEI, MAC and Android ID are written to shared preferences through PrefsStore, so the
 * first non-empty value is reused on later launches. getDeviceId, getHashedDeviceId and
 * getTrackedDeviceId build combined identifiers from those lower-level getters.
 */
package com.netease.newad.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.netease.newad.AdManager;
import com.netease.newad.c.AdConfig;
import com.netease.vopen.util.DeviceInfoHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {


    /**
     * In-memory memo for operator name, MCC, MNC and IMSI, keyed by fixed strings. Entries are
     * added only when the looked-up value is non-empty, so a failed or empty lookup is repeated on
     * every call.
     */
    private static Map<String, Object> cache = new HashMap<String, Object>();
    private static DeviceInfo instance = null;


    /**
     * False by default; while false, the gated getters return their empty value without touching
     * any system service.
     */
    static boolean enabled = false;
    public static void setEnabled(boolean enabled_) {
        enabled = enabled_;
    }
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false both when there is no active network and when the lookup throws, for example
     * if AdManager has no context yet.
     */
    public static boolean isWifi() {
        boolean isw = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AdManager.getInstance().getContext().getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isw = true;
            }
        } catch (Exception e) {

        }
        return isw;
    }

    /**
     * Gets the Wi-Fi connection information
     */
    public static WifiInfo getWifiInfo() {
        // A disabled SDK and a failed WifiManager lookup both give null, so callers cannot tell
        // the two cases apart.
        if(!enabled) return null;
        WifiInfo wifiInfo = null;
        try {
            WifiManager wifiManager = (WifiManager) AdManager.getInstance().getContext().getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
            wifiInfo = null;
        }

        return wifiInfo;
    }

    /**
     * Get the network name
     */
    public static String getNetworkType() {

        // Possible results are "" when disabled, "no network", "wifi", the mobile subtype name,
        // "unknown" for any other transport such as ethernet, and "network_error" when anything
        // throws.
        if(!enabled) return "";

        String netName = "";

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) AdManager.getInstance().getContext().getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                //when there is no network
                netName = "no network";
            } else {
                //Get Network Type
                int currentNetworkType = activeNetworkInfo.getType();

                netName = "unknown";

                if (currentNetworkType == ConnectivityManager.TYPE_WIFI) {
                    netName = "wifi";
                }

                // For mobile networks the subtype name is passed through unchanged, so the value
                // is a radio technology name such as "LTE" rather than a fixed label.
                if (currentNetworkType == ConnectivityManager.TYPE_MOBILE) {
                    netName = activeNetworkInfo.getSubtypeName();
                }
            }
        }catch (Exception e) {
            AdLog.logError("getNetWorkType exception:" + e.getLocalizedMessage(), e);
            netName = "network_error";
        }

        return netName;
    }

    /**
     * Get the name of the operator
     */
    public static String getOperatorName() {
        if(!enabled) return "";
        String operatorName = "";
        // The instanceof test already rejects null, so a cached non-String value would also fall
        // through to a fresh lookup.
        Object objectOperatorName = getCache("ad_device_info_operator_name");
        if (objectOperatorName != null && objectOperatorName instanceof String) {
            operatorName = (String)objectOperatorName;
        } else {
            try {
                TelephonyManager telManager = (TelephonyManager) AdManager.getInstance().getContext().getApplicationContext().
                        getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telManager.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    // Only these prefix matches produce a label. Any other operator code leaves
                    // operatorName empty, nothing is cached, and the lookup runs again on the next
                    // call.
                    if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
                        // China Mobile
                        operatorName = "cm";
                    } else if (operator.startsWith("46001")) {
                        // China Unicom
                        operatorName = "cu";
                    } else if (operator.startsWith("46003") || operator.startsWith("46005")) {
                        // China Telecom
                        operatorName = "ct";
                    }
                    if (!TextUtils.isEmpty(operatorName)) {
                        putCache("ad_device_info_operator_name", operatorName);
                    }
                }
            } catch (Exception e) {
            }
        }
        return operatorName;
    }

    public static String getOperatorMcc() {
        if(!enabled) return "";
        String result = "";
        Object objectMcc = getCache("ad_device_info_operator_mcc");
        if (objectMcc != null && objectMcc instanceof String) {
            result = (String)objectMcc;
        } else {
            try {
                TelephonyManager telManager = (TelephonyManager) AdManager.getInstance().getContext().getApplicationContext().
                        getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telManager.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    // mcc
                    result = operator.substring(0, 3);
                    if (!TextUtils.isEmpty(result)) {
                        putCache("ad_device_info_operator_mcc", result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getOperatorMnc() {
        if(!enabled) return "";
        String result = "";
        Object objectMnc = getCache("ad_device_info_operator_mnc");
        if (objectMnc != null && objectMnc instanceof String) {
            result = (String)objectMnc;
        } else {
            try {
                TelephonyManager telManager = (TelephonyManager) AdManager.getInstance().getContext().getApplicationContext().
                        getSystemService(Context.TELEPHONY_SERVICE);
                // The MNC comes from the subscriber id returned by DeviceInfoHelper, not from the
                // SIM operator code used for the MCC. The length check keeps substring(3, 5) in
                // range; for example, a 15-character id yields its fourth and fifth characters.
                String operator = DeviceInfoHelper.getSubscriberId();
                if (!TextUtils.isEmpty(operator) && operator.length() >= 5) {
                    // mnc
                    result = operator.substring(3, 5);
                    if (!TextUtils.isEmpty(result)) {
                        putCache("ad_device_info_operator_mnc", result);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stores nothing for an empty key or a null value and reports whether it stored, although the
     * callers here ignore the result.
     */
    private static boolean putCache(String key, Object value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && value != null) {
            result = true;
            cache.put(key, value);
        }

        return result;
    }

    private static Object getCache(String key) {
        return cache.get(key);
    }

    /**
     * Gets the IMSI.
     *
     * @return IMSI of the terminal.
     */
    public static String getImsi() {
        if(!enabled) return "";

        String result = "";

        Object objectImsi = getCache("ad_device_info_imsi");

        if (objectImsi != null && objectImsi instanceof String) {
            result = (String)objectImsi;
        } else {
            try {
                TelephonyManager telManager = (TelephonyManager) AdManager.getInstance().getContext().getApplicationContext().
                        getSystemService(Context.TELEPHONY_SERVICE);

                // The subscriber id is read only when the telephony service exists. Without the
                // phone-state permission the platform throws SecurityException, which is logged,
                // and "" is returned uncached.
                if (null != telManager) {
                    result = DeviceInfoHelper.getSubscriberId();
                } else {
                    AdLog.logError("getIMSICode exception:无法获取电话管理对象");
                }

                if (!TextUtils.isEmpty(result)) {
                    putCache("ad_device_info_imsi", result);
                }
            } catch (SecurityException e) {
                AdLog.logError("getIMSICode exception:", e);
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.logError("getIMSICode exception:", e);
            }
        }
        return result;

    }

    /**
     * Builds a hashed id of the user's device
     */
    public static String getHashedDeviceId(boolean matchOsVersion) {
        if(!enabled) return "";

        // With matchOsVersion true the seed is AdConfig's OS version, and a blank version gives ""
        // at once. Otherwise the seed is AdConfig's device id, which is used unchecked.
        if (matchOsVersion && StringUtils.isBlank(AdConfig.getOsVersion())) return "";

        String ret = "";
        String id = matchOsVersion ? AdConfig.getOsVersion() : AdConfig.getDeviceId();
        // Android ID, MAC and model are appended without separators, so the hash changes whenever
        // any one of them changes; for example, a MAC that becomes readable later yields a
        // different id.
        id += getAndroidId();
        id += getMacAddress();
        id += getModel();
        ret = sha1Hex(id);
        return ret;
    }

    /**
     * Sha1 hash as a hexadecimal string
     *
     * @param input
     */
    public static String sha1Hex(String input) {
        if(!enabled) return "";
        try {
            // "SHA" resolves to SHA-1 in the standard JCA providers. Both checked exceptions are
            // rethrown unchecked, so getHashedDeviceId can throw instead of returning "".
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte[] aa = md.digest(input.getBytes("UTF-8"));
            // Reading the digest as a positive BigInteger drops leading zero nibbles. A digest
            // whose first byte is 0x0F therefore begins with "f" and is 39 characters long instead
            // of 40.
            BigInteger bi = new BigInteger(1, aa);
            String ret = bi.toString(16);
            return ret;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Prioritize the use of MobiDroid device Id, use hashDeviceId if it doesn't work
     */
    public static String getTrackedDeviceId(boolean matchOsVersion) {
        if(!enabled) return "";

        String id = null;
        try {
            // The tracker class is located by reflection, so the code runs whether or not that
            // library is on the classpath; any failure is swallowed and leaves id null.
            Class datrackClass = Class.forName("com.netease.mobidroid.DATracker");

            if (datrackClass != null) {
                Method getInstanceMethod = datrackClass.getMethod("getInstance");
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object instance = getInstanceMethod.invoke(datrackClass);


                if (instance != null) {
                    Method getDeviceIdMethod = datrackClass.getMethod("getDeviceId");
                    id = (String) getDeviceIdMethod.invoke(instance);
                }
            }
        } catch (Exception e) {
        }

        // Only null triggers the fallback. An empty string from the tracker is returned unchanged,
        // and if the hashed fallback throws, the method returns null.
        if (id == null) {
            try {
                id = getHashedDeviceId(matchOsVersion);
            } catch (Exception e) {}
        }

        return id;
    }


    /**
     * Build display id
     *
     * @return display id
     */
    public static String getBuildDisplay() {
        return android.os.Build.DISPLAY;
    }

    /**
     * Osversion
     *
     * @return osversion
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Manufacturers
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Models
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }


    /**
     * Language of the default locale
     *
     * @return language
     */
    public static String getLanguage3() {

        if(!enabled) return "";

        // Returns the default locale's language code, for example "en" or "zh".
        Locale l = Locale.getDefault();
        return l.getLanguage();
    }

    /**
     * Country of the default locale
     */
    public static String getCountry3() {
        if(!enabled) return "";
        Locale l = Locale.getDefault();
        return l.getCountry();
    }



    public static String getDeviceType() {
        Context context = AdManager.getInstance().getContext().getApplicationContext();
        // "androidpad" needs both a large or xlarge configuration bucket and a physical diagonal
        // of at least 6 inches. Either test alone is not enough.
        boolean isLargeTablet = isLargeScreen(context) && isTablet(context);
        return isLargeTablet?"androidpad":"android";
    }

    private static boolean isTablet(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Each pixel count is divided by its own axis density, giving inches. A 1200 x 1920 screen
        // at 240 dpi gives 5 and 8 inches, so the diagonal is sqrt(25 + 64) ≈ 9.43 and counts as a
        // tablet.
        double x=Math.pow(dm.widthPixels/dm.xdpi,2);
        double y=Math.pow(dm.heightPixels/dm.ydpi,2);
        // screen diagonal in inches
        double diagonalInches=Math.sqrt(x+y);
        if (diagonalInches>=6){
            return true;
        }
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size bits of screenLayout, so small, normal and undefined sizes
        // all return false.
        int screenLayoutSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    public static String getCpuAbi() {
        if(!enabled) return "";
        String cpuType = "";
        try {
            // Build's declared fields are scanned reflectively, and the value of the first field
            // whose name contains CPU_ABI is returned. Java does not specify the order of
            // getDeclaredFields, so either CPU_ABI or CPU_ABI2 may match first.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                boolean contains = fieldName != null ? fieldName.contains("CPU_ABI") : false;

                if (contains) {
                    // Passing null to get works because Build's fields are static. A null field
                    // value makes toString throw; the catch below logs it, and the method returns
                    // "".
                    cpuType = field.get(null).toString();
                    return cpuType;
                }
            }
        } catch (Exception e) {
            AdLog.logError("getCPUType error:" + e.getLocalizedMessage());
        }
        return cpuType;
    }


    /**
     * Returns height and width in pixels as "height:width", for example "2400:1080", and never
     * consults the enabled flag.
     */
    public static String getScreenResolution() {
        if (DeviceInfo.isApi31OrAbove()) {
            Display display = AdManager.getInstance().getContext().getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
            if (null == display) {
                return "";
            }
            // On API 31 and above, a window context bound to the default display supplies the
            // maximum window metrics, which cover the whole display area.
            Context windowContext = AdManager.getInstance().getContext().createWindowContext(display, WindowManager.LayoutParams.TYPE_APPLICATION, null);
            WindowManager windowManager = windowContext.getSystemService(WindowManager.class);
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            int w_screen = bounds.width();
            int h_screen = bounds.height();
            AdLog.logDebug("getScreenHighAndWidth: w_screen=" + w_screen + " h_screen=" + h_screen);
            return h_screen + ":" + w_screen;
        } else {
            Context context = AdManager.getInstance().getContext();
            if (context == null) return "";
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics includes system decorations such as navigation bars. The older
            // getMetrics path reports the smaller app-usable area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            return screenHeight + ":" + screenWidth;
        }
    }

    private static boolean isApi31OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }


    /**
     * Get the equipment.
     *
     * @return String.
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceId() {
        Context context = AdManager.getInstance().getContext().getApplicationContext();
        // The stored id is returned even when the SDK is disabled, because this lookup comes
        // before the enabled check.
        String result = PrefsStore.getPref(context, "GALAXY_PRE_KEY_DEVICE_ID", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if(!enabled) return "";

        // Below Android 6.0 the hardware-based legacy chain is used; from 6.0 on, an encoded
        // Android ID and serial is used instead. Only a non-empty result is persisted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            result = getLegacyDeviceId(context);
        }else {
            result = getModernDeviceId(context);
        }

        if (!TextUtils.isEmpty(result)) {
            PrefsStore.putPref(context, "GALAXY_PRE_KEY_DEVICE_ID", result);
        }
        return result;
    }

    /**
     * Falls back in order from IMEI to MAC to Android ID, and the Android ID is skipped when the
     * device looks like an emulator. If every source is empty the result is fifteen zeros, so this
     * path never returns empty. Both id builders lock on DeviceInfo.class.
     */
    private synchronized static String getLegacyDeviceId(Context context) {
        String result = "";
        String imei = getImei();
        // TextUtils.isEmpty also accepts null, which getImei returns when its lookup throws.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String mac = getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        if (!isEmulator(context)) {
            result = getAndroidId();
        }
        if (TextUtils.isEmpty(result)) {
            result = "000000000000000";
        }
        return result;
    }

    private synchronized static String getModernDeviceId(Context context) {
        String m_szDevIDShort, m_szSerial;
        String serialNumber = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serialNumber = DeviceInfoHelper.getSerial();
        }
        // A null serial becomes empty, and a serial longer than 20 characters is cut to its first
        // 20.
        m_szSerial = (serialNumber == null ? "" : serialNumber).trim();
        if (m_szSerial.length() > 20) {
            m_szSerial = m_szSerial.substring(0, 20);
        }
        // Two leading tabs and a tab separator join the Android ID and the serial before encoding.
        // With Android ID "abc" and no serial, the bytes "\t\tabc\t" encode to "CQlhYmMJ".
        String deviceId = "\t" + "\t"
                + DeviceInfoHelper.getSettingString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "\t" + m_szSerial;
        m_szDevIDShort = Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
        // URL-encoding escapes any '+', '/' or '=' produced by Base64, so the id can be placed in
        // a query string directly.
        m_szDevIDShort = URLEncoder.encode(m_szDevIDShort);
        return m_szDevIDShort;
    }

    static boolean isEmulator(Context context) {
        // The literal receiver in equals means a null IMEI is simply not a match. A disabled SDK
        // returns "" for the IMEI, so only the model and brand checks can flag an emulator.
        return "000000000000000".equals(getImei()) || Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk")
                || Build.BRAND.equalsIgnoreCase("generic");
    }


    /**
     * Gets the IMEI.
     *
     * @return IMEI of the device.
     */
    public static String getImei() {
        if (!enabled)
            return "";
        try {
            Context context = AdManager.getInstance().getContext().getApplicationContext();
            // A stored IMEI wins, and a fresh value is stored only when non-empty. A disabled SDK
            // gives "", but an exception gives null, so callers must handle both.
            String imeiFromPreferences = PrefsStore.getPref(context, "GALAXY_PRE_KEY_IMEI", "");
            if (!TextUtils.isEmpty(imeiFromPreferences)) {
                return imeiFromPreferences;
            }
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiFromManager = DeviceInfoHelper.getImei();
            if (!TextUtils.isEmpty(imeiFromManager))
                PrefsStore.putPref(context, "GALAXY_PRE_KEY_IMEI", imeiFromManager);
            return imeiFromManager;

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get the MAC address
     */
    public static String getMacAddress() {

        if(!enabled) return "";

        Context context = AdManager.getInstance().getContext().getApplicationContext();

        // The key name ends in _2, so values saved under any other key are not read here.
        String macFromPreferences = PrefsStore.getPref(context, "GALAXY_PRE_KEY_MAC_2", "");
        if (!TextUtils.isEmpty(macFromPreferences)) {
            return macFromPreferences;
        }

        String macFromManager = "";

        // Below Android 6.0 the MAC comes from the Wi-Fi service; from 6.0 on, it is read from the
        // wlan0 network interface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            macFromManager = getWifiMac(context);
        }else {
            macFromManager = getWlan0MacAddress();
        }

        if (!TextUtils.isEmpty(macFromManager)) {
            PrefsStore.putPref(context, "GALAXY_PRE_KEY_MAC_2", macFromManager);
        }
        return macFromManager;
    }

    private static String getWifiMac(Context context) {
        String mac = "";
        try {
            // only when Wi-Fi connection info is available
            if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo() != null)
                mac = DeviceInfoHelper.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used. When there is no such interface, or it
                // has no hardware address, the method returns "".
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = DeviceInfoHelper.getHardwareAddress(nif);
                if(macBytes == null){
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, and negative bytes
                    // print unsigned, for example (byte)0xAB gives "AB". The bytes {0x0A, 0x1B}
                    // build "0A:1B:", and the trailing colon is removed to give "0A:1B".
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get Android ID
     */
    public static String getAndroidId() {
        if(!enabled) return "";

        String result = "";
        try {
            Context context = AdManager.getInstance().getContext().getApplicationContext();

            // The same read-through pattern as the IMEI: a stored value wins, and a fresh value is
            // saved only when non-empty.
            String androididFromPreferences = PrefsStore.getPref(context, "GALAXY_PRE_KEY_ANDROIDID", "");
            if (!TextUtils.isEmpty(androididFromPreferences)) {
                return androididFromPreferences;
            }
            String androididFromManager = DeviceInfoHelper.getSettingString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androididFromManager))
                PrefsStore.putPref(context, "GALAXY_PRE_KEY_ANDROIDID", androididFromManager);
            return androididFromManager;

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getSerialNumber() {
        // Returns "" when disabled or when the helper throws, in which case the error is logged.
        if(!enabled) return "";
        String serialNumber = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = DeviceInfoHelper.getSerial();
            } else {
                serialNumber = DeviceInfoHelper.getSerial();
            }
        } catch (Exception e) {
            AdLog.logError("getBuildSerialNumber: error", e);
        }
        return serialNumber;
    }

    public static JSONObject getDeviceExtraInfo() {
        if(!enabled) return null;

        // Only the version codes of packages that are installed are added. When neither package is
        // found the object stays empty, and null is returned rather than {}.
        JSONObject deviceObj = new JSONObject();
        try {
            String huaweiAgVersion = getPackageVersionCode(AdManager.getInstance().getContext(), "com.huawei.appmarket");
            String huaweiHmsCoreVersion = getPackageVersionCode(AdManager.getInstance().getContext(), "com.huawei.hwid");
            if (!TextUtils.isEmpty(huaweiAgVersion)) {
                deviceObj.put("huawei_ag_version", huaweiAgVersion);
            }
            if (!TextUtils.isEmpty(huaweiHmsCoreVersion)) {
                deviceObj.put("hms_core_version", huaweiHmsCoreVersion);
            }
        } catch (Exception e) {
            AdLog.logError("getDeviceExtraInfo error ", e);
        }
        if (deviceObj.length() <= 0) return null;
        return deviceObj;
    }

    private static String getPackageVersionCode(Context context, String packageName) {
        try {
            PackageManager pkm = context.getPackageManager();
            PackageInfo packageInfo = pkm.getPackageInfo(packageName, 0);
            // The integer versionCode is turned into a decimal string. A missing package makes
            // getPackageInfo throw, which is logged, and null is returned.
            return packageInfo == null ? null : String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            AdLog.logError("getVersionCode fail", e);
        }
        return null;
    }

    public static String getTimeZoneId() {
        if(!enabled) return "";
        String timezone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            timezone = tz.getID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timezone;
    }

    public static int getCpuCount() {
        if(!enabled) return 0;
        // Below API 17, CPUs are counted from sysfs; newer releases use
        // Runtime.availableProcessors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getCpuCountLegacy();
        } else {
            Runtime runtime = Runtime.getRuntime();
            return runtime.availableProcessors();
        }
    }

    private static int getCpuCountLegacy() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches needs the whole name to match, so cpu0 through cpu7 count as 8
                // while entries such as cpufreq or cpuidle are skipped.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = null;
            if (dir.isDirectory()) {
                files = dir.listFiles(new CpuFilter());
                if (files != null) {
                    return files.length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 when the directory is missing, cannot be listed, or the listing throws.
        return 1;
    }

    public static long getTotalStorage() {
        if(!enabled) return 0;
        long size = 0;
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // Both factors are already long before multiplying, so the product cannot overflow int. A
        // block size of 4096 with 15,000,000 blocks gives 61,440,000,000 bytes for the data
        // partition.
        size = blockCount * blockSize;
        return size;
    }

    public static long getTotalMemory() {
        if(!enabled) return 0;

        Context context = AdManager.getInstance().getContext();
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(memoryInfo);
        // The total RAM is in bytes as reported by ActivityManager. The call depends on
        // AdManager's context being non-null.
        return memoryInfo.totalMem;
    }

    public static String getDeviceName() {
        if(!enabled) return "";
        String deviceName = "";
        Context context = AdManager.getInstance().getContext();

        // The settings entry named bluetooth_name is tried first. The system property is read only
        // when that entry is empty.
        deviceName = DeviceInfoHelper.getSettingString(context.getContentResolver(), "bluetooth_name");

        if (TextUtils.isEmpty(deviceName)) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Object obj = null;
                // The hidden SystemProperties.get(String) is static, so it is invoked with a null
                // receiver. If reflection fails, the earlier empty or null value is returned.
                Method method = cls.getDeclaredMethod("get", new Class[]{String.class});
                deviceName = (String) method.invoke(obj, new Object[]{"persist.sys.device_name"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceName;
    }



}
