/*
 * Serializes an ad request into a JSON string for upload. Setters fill the device, ad unit and
 * ext_param parts, and toJson assembles them with top-level values it reads from AdManager and
 * AdConfig at call time. The device fields are gathered into a nested object, whose text is passed
 * through PostCrypto.getPostData and stored as a string. The ad unit is nested as a plain JSON
 * object. toJson returns null on any failure, so callers must check the result before using it.
 */
package com.netease.newad.bo;

import com.netease.newad.AdManager;
import com.netease.newad.c.AdConfig;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.PostCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求相关信息实体
 */
public class AdRequestData {

    /**
     * Fully qualified class name, used as the tag in both error log lines that toJson writes.
     */
    private static final String TAG = AdRequestData.class.getName();
    /**
     * version, is_test, urs, store and rec hold values that callers set; toJson fills the keys of
     * the same names from AdManager and AdConfig instead.
     */
    private String version;
    private boolean is_test;
    private String urs;
    private String store;
    private boolean rec;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean is_test() {
        return is_test;
    }

    public void setIs_test(boolean is_test) {
        this.is_test = is_test;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Source of the nested device section; when it is null, toJson leaves out the "z" key
     * entirely.
     */
    private Device device;

    public Adunit getAdunit() {
        return adunit;
    }

    public void setAdunit(Adunit adunit) {
        this.adunit = adunit;
    }

    /**
     * Source of the adunit section; when it is null, toJson leaves out the "adunit" key.
     */
    private Adunit adunit;


    public String getUrs() {
        return urs;
    }

    public void setUrs(String urs) {
        this.urs = urs;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public boolean isRec() {
        return rec;
    }

    public void setRec(boolean rec) {
        this.rec = rec;
    }

    public JSONObject getExt_param() {
        return ext_param;
    }

    public void setExt_param(JSONObject ext_param) {
        this.ext_param = ext_param;
    }

    /**
     * Extra request parameters, nested as a JSON object under "ext_param"; skipped when null.
     */
    private JSONObject ext_param;

    /**
     * Builds the request in a fixed order: top-level scalars, then ext_param, the processed device
     * string and the adunit object. A JSONException or any other exception raised while building
     * is logged. This includes one from PostCrypto or a device getter. The method then returns
     * null, not a partial JSON string.
     */
    public String toJson() {
        JSONObject requestDataJsonObject = new JSONObject();
        try {
            // 上传的广告sdk的版本号
            requestDataJsonObject.put("version", AdManager.getSDKVersion());
            // The is_test value comes from AdConfig.isInitialized() at the moment this runs.
            requestDataJsonObject.put("is_test", AdConfig.isInitialized());
            // The login URS from AdConfig goes through CommonUtils.encodeUrs and is then
            // Base64-encoded, so the request carries the encoded form.
            requestDataJsonObject.put("urs",
                    CommonUtils.toBase64(CommonUtils.encodeUrs(AdConfig.getLoginUrs())));
            // 渠道
            requestDataJsonObject.put("store", AdConfig.getStore());
            // rec is taken from AdConfig.isEnabled() at call time.
            requestDataJsonObject.put("rec", AdConfig.isEnabled());
            if (getExt_param() != null) {
                requestDataJsonObject.put("ext_param", getExt_param());
            }
            // 设备数据
            if (getDevice() != null) {
                // Device fields go into their own object first because the whole object is turned
                // into text and processed as one string below. With org.json, putting a null value
                // removes the key, so a device getter that returns null just leaves its key out.
                JSONObject deviceJSonData = new JSONObject();
                deviceJSonData.put(TAG_OS, getDevice().getOs());
                deviceJSonData.put(TAG_IMEI, getDevice().getImei());
                deviceJSonData.put(TAG_OAID, getDevice().getOaid());
                // device_id is written under the key "u", while device_id0 keeps its own name.
                // Changing a TAG constant changes the key sent in the request.
                deviceJSonData.put(TAG_DEVICE_ID, getDevice().getDevice_id());
                deviceJSonData.put(TAG_DEVICE_ID0, getDevice().getDevice_id0());
                deviceJSonData.put(TAG_VIRTUAL_ID, getDevice().getVirtual_id());
                deviceJSonData.put(TAG_MAC, getDevice().getMac());
                deviceJSonData.put(TAG_UDID, getDevice().getUdid());
                deviceJSonData.put(TAG_UDID0, getDevice().getUdid0());
                deviceJSonData.put(TAG_NETWORK_STATUS, getDevice().getNetwork_status());
                deviceJSonData.put(TAG_DQ, getDevice().getDq());
                deviceJSonData.put(TAG_ISP, getDevice().getIsp());
                deviceJSonData.put(TAG_DT, getDevice().getDt());
                deviceJSonData.put(TAG_MCC, getDevice().getMcc());
                deviceJSonData.put(TAG_LONGITUDE, getDevice().getLongitude());
                deviceJSonData.put(TAG_LATITUDE, getDevice().getLatitude());
                deviceJSonData.put(TAG_LOCATION_TYPE, getDevice().getLocation_type());
                deviceJSonData.put(TAG_CITY_CODE, getDevice().getCity_code());
                deviceJSonData.put(TAG_MOS, getDevice().getMos());
                deviceJSonData.put(TAG_MOSV, getDevice().getMosv());
                deviceJSonData.put(TAG_OSV, getDevice().getOsv());
                deviceJSonData.put(TAG_IMSI, getDevice().getImsi());
                deviceJSonData.put(TAG_ANDROID_ID, getDevice().getAndroidId());
                deviceJSonData.put(TAG_SERIAL, getDevice().getSerial());
                deviceJSonData.put(TAG_MANUFACTURER, getDevice().getManufacturer());
                deviceJSonData.put(TAG_TIME_ZONE, getDevice().getTimeZone());
                deviceJSonData.put(TAG_CPU_NUM, getDevice().getCpuNum());
                deviceJSonData.put(TAG_DISK_TOTAL, getDevice().getDiskTotal());
                deviceJSonData.put(TAG_MEM_TOTAL, getDevice().getMemTotal());
                deviceJSonData.put(TAG_COUNTRY_CODE, getDevice().getCountryCode());
                deviceJSonData.put(TAG_LANGUAGE, getDevice().getLanguage());
                deviceJSonData.put(TAG_PHONE_NAME, getDevice().getPhoneName());
                deviceJSonData.put(TAG_BOOT_MARK, getDevice().getBootMark());
                deviceJSonData.put(TAG_UPDATE_MARK, getDevice().getUpdateMark());

                // extra_info is added only when present. After it, the device object is serialized
                // and passed through PostCrypto.getPostData, and the returned string is stored
                // under the key "z".
                if (getDevice().getExtra_info() != null) {
                    deviceJSonData.put(TAG_EXTRA_INFO, getDevice().getExtra_info());
                }
                // 设备数据经处理后以字符串形式上传
                requestDataJsonObject.put(TAG_DEVICE, PostCrypto.getPostData(deviceJSonData.toString()));
            }

            // unit信息
            if (getAdunit() != null) {
                // Unlike the device section, the ad unit is nested as a JSON object and is not
                // turned into a processed string.
                JSONObject unitJSonData = new JSONObject();
                unitJSonData.put(TAG_CATEGORY, getAdunit().getCategory());
                unitJSonData.put(TAG_LOCATION, getAdunit().getLocation());
                unitJSonData.put(TAG_APP, getAdunit().getApp());
                unitJSonData.put(TAG_APP_CHANNEL, getAdunit().getAppChannel());
                unitJSonData.put(TAG_APP_VERSION, getAdunit().getApp_version());
                unitJSonData.put(TAG_PROVINCE, getAdunit().getProvince());
                unitJSonData.put(TAG_CITY, getAdunit().getCity());
                unitJSonData.put(TAG_BLACKLIST, getAdunit().getBlacklist());
                if (getAdunit().getExt_info() != null) {
                    unitJSonData.put(TAG_EXT_INFO, getAdunit().getExt_info());
                }

                requestDataJsonObject.put(TAG_ADUNIT, unitJSonData);
            }
        } catch (JSONException e) {
            // Both failure paths log and return null, so one bad field discards the whole request
            // body.
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-toJson方法-JSONException-", e);
            return null;
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-toJson方法-Exception-", e);
            return null;
        }

        return requestDataJsonObject.toString();
    }

    /**
     * Key names used in the request JSON; the public ones can also be used by other classes.
     * TAG_DEVICE maps to "z" and TAG_DEVICE_ID to "u", so the device block and its id go out under
     * these short keys.
     */
    private static final String TAG_IS_TEST = "is_test";
    private static final String TAG_ADUNIT = "adunit";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_VERSION = "version";
    private static final String TAG_URS = "urs";
    private static final String TAG_STORE = "store";
    private static final String TAG_REC = "rec";
    private static final String TAG_EXT_PARAM = "ext_param";
    private static final String TAG_DEVICE = "z";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_APP = "app";
    private static final String TAG_APP_CHANNEL = "app_channel";
    private static final String TAG_APP_VERSION = "app_version";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    private static final String TAG_EXT_INFO = "ext_info";
    private static final String TAG_BLACKLIST = "blacklist";
    private static final String TAG_OS = "os";
    private static final String TAG_IMEI = "imei";
    private static final String TAG_OAID = "oaid";
    public static final String TAG_ANDROID_ID = "android_id";
    private static final String TAG_MAC = "mac";
    private static final String TAG_DEVICE_ID = "u";
    private static final String TAG_ISP = "isp";
    private static final String TAG_CITY_CODE = "city_code";
    private static final String TAG_LONGITUDE = "longitude";
    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_LOCATION_TYPE = "location_type";
    private static final String TAG_NETWORK_STATUS = "network_status";
    private static final String TAG_DEVICE_ID0 = "device_id0";
    private static final String TAG_VIRTUAL_ID = "virtual_id";
    private static final String TAG_UDID = "udid";
    private static final String TAG_UDID0 = "udid0";
    private static final String TAG_DQ = "dq";
    private static final String TAG_DT = "dt";
    private static final String TAG_MCC = "mcc";
    public static final String TAG_MOS = "mos";
    public static final String TAG_MOSV = "mosv";
    private static final String TAG_OSV = "osv";
    private static final String TAG_IMSI = "imsi";
    public static final String TAG_SERIAL = "serial";
    public static final String TAG_TIME_ZONE = "local_tz_name";
    public static final String TAG_MANUFACTURER = "manufacturer";
    public static final String TAG_CPU_NUM = "cpu_num";
    public static final String TAG_DISK_TOTAL = "disk_total";
    public static final String TAG_MEM_TOTAL = "mem_total";
    public static final String TAG_COUNTRY_CODE = "country_code";
    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_EXTRA_INFO = "extra_info";
    public static final String TAG_PHONE_NAME = "phone_name";
    public static final String TAG_HMS_CORE_VISION = "hms_core_version";
    public static final String TAG_HUAWEI_AG_VISION = "huawei_ag_version";
    public static final String TAG_BOOT_MARK = "boot_mark";
    public static final String TAG_UPDATE_MARK = "update_mark";
    private static final String TAG_BASE_STATION = "base_station";
    private static final String TAG_SIGNALS = "signals";
}
