/*
 * Builds a device identifier by joining the IMEI, ANDROID_ID, Wi-Fi MAC address and model, then
 * hashing the text with sha1Hex. The IMEI and MAC getters check their permission first. Without
 * that permission they fall back to an empty string or null, so a hash is still produced.
 */
package com.netease.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

    /**
     * 获得设备的唯一标识，使用IMEI，MAC和ANDROID_ID的SHA1结果作为Key
     */
    public static String getDeviceId2(Context context) {
    	String imei = DeviceInfo.getImei(context);
        String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID, or one equal to this fixed value in any letter case, becomes an empty
        // string so that it adds nothing to the hash input.
        if(uuid == null || uuid.toLowerCase().equals("9774d56d682e549c")) {
        	uuid = "";
        }
        String mac = getMacAddress(context) == null ? "" : getMacAddress(context);
       
        return sha1Hex(imei + uuid + mac + getModel());
    } 
    
    public static String getImei(Context context) {
    	if(PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())) {
    		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
    	} else {
    		return "";
    	}
    }
    
    public static String getModel() {
    	return Build.MODEL;
    }
    
    public static String getMacAddress(Context context) {
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName())) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if(wifiInf != null) { 
                	return wifiInf.getMacAddress();
                }
        } else {
        	Log.d(SystemInfo.class.getSimpleName(), "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
        }
        return null;
    }
    static String sha1Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte[] out = md.digest(str.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number. Its base-16 form has no leading zeros,
            // so the result can be shorter than 40 characters.
            return new BigInteger(1, out).toString(16);
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
}
