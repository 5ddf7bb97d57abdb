/*
 * Produces a stable device ID, which is "" until the legal rules are confirmed. The ID comes from
 * a static cache, then from preferences under "DATracker_DeviceId"; if absent it is built by
 * joining IMEI, Android ID and Build.MODEL without separators, hashed with SHA-1, and saved so
 * later calls return the same value.
 */
package com.netease.vopen.util.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.vopen.util.DeviceInfoHelper;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.PreferenceHelper;
import com.netease.vopen.util.device.DeviceInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;

public class DeviceIdProvider {

    private static String deviceId;

    public static String getDeviceId(Context context) {
        if (!isFeatureEnabled()) {
            return "";
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // A null context returns "" without caching anything, so a later call with a context can
        // still compute the ID.
        if (context == null) {
            return "";
        }

        PreferenceHelper.getInstance().init(context);
        deviceId = PreferenceHelper.getInstance().getString("DATracker_DeviceId", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        StringBuilder sBuilder = new StringBuilder();
        // The IMEI part is "" unless READ_PHONE_STATE is granted and the read succeeds.
        String imei = readImei(context);
        sBuilder.append(imei);

        String androidId = DeviceInfo.getAndroidId(context);
        // A null Android ID, or one equal to this fixed value in any letter case, adds nothing to
        // the key.
        sBuilder.append((androidId != null && !androidId.toLowerCase().equals("9774d56d682e549c")) ? androidId : "");

        sBuilder.append(getDeviceModel());

        deviceId = DeviceIdProvider.sha1Hex(sBuilder.toString());
        PreferenceHelper.getInstance().putString("DATracker_DeviceId", deviceId);
        return deviceId;
    }

    private static String readImei(Context context) {
        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {

                return DeviceInfoHelper.getImei();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private static String sha1Hex(String key) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA");
            byte[] result = mDigest.digest(key.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and leading zeros are dropped: a digest starting
            // with byte 0x0a gives a 39-character string starting with "a" instead of 40
            // characters.
            return new BigInteger(1, result).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String getDeviceModel() {
        String model = Build.MODEL;
        return model;
    }

    public static boolean isFeatureEnabled() {
        return LegalRulesViewHolder.isLegalConfirmed();
    }
}
