/*
 * Collects device identifiers and descriptions (IMEI, Android ID, MAC address, model, OS version)
 * and derives two stable ids from them: a SHA-1 based udid and a UUID. Each public method except
 * getDeviceIdFromGalaxy and getCachedAndroidId first checks isEnabled and returns an empty string
 * until the legal rules are confirmed. Raw identifiers are read once and kept through DeviceCache,
 * so later calls return the cached value. The udid is also held in a volatile static field and the
 * UUID in default SharedPreferences.
 */
package com.netease.vopen.util.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.device.DeviceCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.DeviceInfoHelper;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceInfo {

  /**
   * Process-wide copy of the udid. It is volatile so a value written by one thread is visible to
   * others.
   */
  private static volatile String udid;

  public static String getUdid(Context context) {
    if (!isEnabled()) {
      return "";
    }

    // Lookup order is the in-memory field, then DeviceCache, then a fresh createUdid. That last
    // result is saved so the id stays the same across launches.
    if (TextUtils.isEmpty(udid)) {
      udid = DeviceCache.getCachedUdid();
      if (TextUtils.isEmpty(udid)) {
        udid = createUdid(context);
        DeviceCache.saveUdid(udid);
      }
    }

    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "---createUDID: " + udid);
    return udid;
  }

  public static String getDeviceIdFromGalaxy() {
    // Prefers the live id from GalaxyEventSender and falls back to its cached id only when the
    // live one is null or empty. The live getter is called twice.
    return TextUtils.isEmpty(GalaxyEventSender.getGalaxyDeviceId(VopenApplicationLike.context()))
        ? GalaxyEventSender.getGalaxyCachedId()
        : GalaxyEventSender.getGalaxyDeviceId(VopenApplicationLike.context());
  }

  /**
   * 生成udid：imei、androidId、mac地址与设备型号拼接后取sha1
   */
  public static String createUdid(Context context) {
    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "---createUDID---");
    if (!isEnabled()) {
      return "";
    }
    String imei = getImei();// IMEI
    String androidId = getAndroidId(context);// 设备首次启动系统时生成的一串64位的十六进制数
    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "androidId: " + androidId);
    // Null, and one fixed androidId value, are both treated as absent and dropped from the hash
    // input.
    androidId = (androidId == null || androidId.toLowerCase().equals("9774d56d682e549c") ? "" : androidId);
    String model = getModel();// 设备型号
    // Missing parts contribute empty strings, so the hash input is whichever of IMEI, Android ID,
    // MAC and model could be read. The second getMacAddress call is served from DeviceCache when
    // the first one stored a value.
    String udid = imei + androidId + (getMacAddress(context) != null ? getMacAddress(context) : "") + model;
    return sha1Hex(udid);
  }

  public static String getImei() {
    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "---getIMEI---");
    if (!isEnabled()) {
      return "";
    }
    String imei = "";
    imei = DeviceCache.getCachedImei();
    if (!TextUtils.isEmpty(imei)) {
      return imei;
    }
    // From Android 10 the IMEI is not read at all when nothing is cached, so the result is empty
    // there. Below that, reading it needs READ_PHONE_STATE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return "";
    }
    int result = VopenApplicationLike.context().getPackageManager()
        .checkPermission(Manifest.permission.READ_PHONE_STATE, VopenApplicationLike.context().getPackageName());
    if (result == PackageManager.PERMISSION_GRANTED) {
      TelephonyManager telephonyManager = (TelephonyManager) VopenApplicationLike.context()
          .getSystemService(Context.TELEPHONY_SERVICE);
      try {
        // An exception from the read is swallowed, leaves imei empty and skips the save. A value
        // that is returned is cached as is.
        imei = DeviceInfoHelper.getDeviceId();
        DeviceCache.saveImei(imei);
      } catch (Exception e) {
      }
    }
    UiLog.logInfo("TEST_DEVICE_ID_INFO", "imei: " + imei);
    return imei;
  }

  public static String getModel() {
    if (!isEnabled()) {
      return "";
    }
    return Build.MODEL;
  }

  /**
   * 获取Mac地址
   */
  public static String getMacAddress(Context context) {
    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "---getMacAddr---");
    if (!isEnabled()) {
      return "";
    }
    String macAddr = "";
    // A cached MAC skips the permission check. A freshly read value is stored only when non-empty,
    // so an empty read is tried again on the next call.
    macAddr = DeviceCache.getCachedMacAddress();
    if (!TextUtils.isEmpty(macAddr)) {
      return macAddr;
    }
    int result = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
        context.getPackageName());
    if (result == PackageManager.PERMISSION_GRANTED) {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (wifiManager != null) {
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo != null) {
          macAddr = DeviceInfoHelper.getMacAddress();
        }

        if (!TextUtils.isEmpty(macAddr)) {
          DeviceCache.saveMacAddress(macAddr);
        }
      }
    } else {
      Log.d(DeviceInfo.class.getSimpleName(),
          "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
    }
    UiLog.logInfo(DeviceInfo.class.getSimpleName(), "macAddr: " + macAddr);
    return macAddr;
  }

  public static String getOsVersion() {
    if (!isEnabled()) {
      return "";
    }
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getBrandAndModel() {
    if (!isEnabled()) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    sb.append(android.os.Build.BRAND);
    sb.append(" ");
    sb.append(android.os.Build.MODEL);
    return sb.toString();
  }

  /**
   * Digest is SHA-1 over the UTF-8 bytes. BigInteger with signum 1 treats it as positive, and
   * toString(16) drops leading zero digits. For example, a digest starting with byte 0x0a yields
   * text starting with 'a', so the result may be shorter than 40 characters.
   */
  static String sha1Hex(String input) {
    try {
      MessageDigest sha1 = null;
      try {
        // "SHA" is the JCA alias for SHA-1. Both checked exceptions here are rethrown as
        // RuntimeException.
        sha1 = java.security.MessageDigest.getInstance("SHA");
      } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }

      byte[] messageDigest;
      messageDigest = sha1.digest(input.getBytes("UTF-8"));

      // Create Hex String
      BigInteger bigInt = new BigInteger(1, messageDigest);
      return bigInt.toString(16);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static String getUuid() {
    if (!isEnabled()) {
      return "";
    }
    SharedPreferences sp = PreferenceManager
        .getDefaultSharedPreferences(VopenApplicationLike.context());
    // Once a value is stored under key uuid, it is returned on each later call, so later changes
    // to Android ID or IMEI do not alter it.
    String uuidStr = sp.getString("uuid", null);
    if (!TextUtils.isEmpty(uuidStr)) {
      return uuidStr;
    }
    String androidId = getAndroidId(VopenApplicationLike.context());
    String uuid = androidId;
    try {
      // Source preference starts with a name-based (MD5, type 3) UUID of the Android ID. If that
      // is empty or the fixed excluded value, a name-based UUID of the IMEI is used, and if that
      // is empty too, a random UUID. The same input maps to the same UUID each time.
      if (TextUtils.isEmpty(androidId) || TextUtils.equals(androidId, "9774d56d682e549c")) {
        String imei = getImei();
        uuid = TextUtils.isEmpty(imei) ? UUID.randomUUID().toString()
            : UUID.nameUUIDFromBytes(imei.getBytes("utf8")).toString();
      } else {
        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
      }
    } catch (Exception e) {

    }
    // commit writes synchronously before returning. Whatever uuid holds is persisted, including
    // the raw Android ID left there when encoding throws.
    PreferenceManager.getDefaultSharedPreferences(VopenApplicationLike.context()).edit()
        .putString("uuid", uuid).commit();
    return uuid;
  }


  public static String getAndroidId(Context context) {
    if (!isEnabled()) {
      return "";
    }
    try {
      String androidId = getCachedAndroidId();
      if (TextUtils.isEmpty(androidId)) {
        // The fetched value is saved even when empty, and an empty cache entry is fetched again
        // next time. Any exception gives an empty string.
        androidId = DeviceInfoHelper.getSecureString(context.getContentResolver(), Secure.ANDROID_ID);
        DeviceCache.saveAndroidId(androidId);
      }
      return androidId;
    } catch (Exception e) {
    }
    return "";
  }

  public static String getCachedAndroidId() {
    return DeviceCache.getCachedAndroidId();
  }

  /**
   * Gate for identifier collection: true only after the user has confirmed the legal rules.
   */
  public static boolean isEnabled(){
    return LegalRulesViewHolder.isLegalConfirmed();
  }
}
