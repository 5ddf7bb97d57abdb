/*
 * Builds and keeps one device identifier. getDeviceId looks in a static field, then in CacheStore,
 * and only when both are empty builds a new one. The new id joins the IMEI, the Android ID, the
 * Wi-Fi MAC and the model, hashes them with SHA-1 and saves the result back. The other getters
 * read single values and return an empty string or null when a permission is missing.
 */
package com.netease.vopen.util.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.cache.CacheStore;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {

    /**
     * In-memory copy of the id; null or empty means it has not been loaded yet.
     */
    private static String cachedDeviceId = null;

    public static String getDeviceId(Context context) {
        
        if (TextUtils.isEmpty(cachedDeviceId)){
            // A stored id wins over a fresh build, so a value saved earlier is reused even if the
            // device inputs have since changed.
            cachedDeviceId = CacheStore.getDeviceId();
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = buildDeviceId(context);
                // Saved right after building so that the next read from the store returns this
                // same id.
                CacheStore.saveDeviceId(cachedDeviceId);
            }
        }
        return cachedDeviceId;
    }
    
    private static String buildDeviceId(Context context){
        String imei = getImei(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // This one Android ID value is blanked, so it adds nothing to the hashed input;
        // toLowerCase makes the match case-insensitive.
        if (androidId != null && androidId.toLowerCase().equals("9774d56d682e549c")) {
            androidId = "";
        }
        // Parts are joined with no separator; a missing Android ID or MAC adds an empty string,
        // and the model is always appended.
        String deviceId = imei + 
                (androidId != null ? androidId : "") +
                (getMacAddress(context) == null ? "" : getMacAddress(context)) +
                getDeviceModel();
        return sha1Hex(deviceId);
    }
    
    public static String getImei(Context context) {
        String imei = "";
        // Without READ_PHONE_STATE the result stays the empty string; with it, the result is
        // whatever TelephonyManager returns.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return imei;
    }
    
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        // Null is returned when the permission is missing, the Wi-Fi service is absent or there is
        // no connection info.
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMgr) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (null != wifiInfo) {
                    macAddress = wifiInfo.getMacAddress();
                }
            }
        } else {
            Log.d(DeviceIdUtil.class.getSimpleName(), "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
        }
        return macAddress;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrandModel() {
        // Brand and model are joined with one space, e.g. brand "Acme" and model "X1" give "Acme
        // X1".
        String deviceModel = new StringBuffer().append(Build.BRAND)
                .append(" ").append(Build.MODEL).toString();
        return deviceModel;
    }

    static String sha1Hex(String s) {
        try {
            // "SHA" selects SHA-1. The 20-byte digest is read as a positive BigInteger, so
            // toString(16) gives lowercase hex with leading zero digits dropped; e.g. a digest
            // whose first byte is 0x0A yields 39 characters instead of 40.
            byte[] bytes = MessageDigest.getInstance("SHA").digest(s.getBytes("UTF-8"));
            BigInteger bi = new BigInteger(1, bytes);
            return bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
