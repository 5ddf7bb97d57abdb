/*
 * Mutable holder of device and location values for the request body. Every field has a plain
 * getter and setter with no checks, so whatever is set is passed on as is. Values that are never
 * set stay null for objects and 0 for numbers.
 */
package com.netease.newad.bo;

import org.json.JSONObject;

/**
 * The device part of an ad request body, filled by AdFetchTask and written out by AdRequestData.
 */
public class Device {

    private String os;
    /**
     * The id fields are plain strings with no format check; any id that no caller sets stays null.
     */
    private String imei;
    private String oaid;
    private String device_id;
    /**
     * device_id0 and udid0 are stored beside device_id and udid as separate values; setting one
     * never changes the other.
     */
    private String device_id0;
    private String virtual_id;
    private String mac;
    private String udid;
    private String udid0;
    private String network_status;
    private String dq;
    private String isp;
    private String dt;
    private String mcc;
    /**
     * longitude and latitude are kept as strings, so the value passed in is carried without
     * parsing or rounding.
     */
    private String longitude;
    private String latitude;
    /**
     * An int that is 0 when never set, which a reader cannot tell apart from a real 0.
     */
    private int location_type;
    private String city_code;
    private String osv;
    private String imsi;
    private String androidId;
    private String serial;
    private String manufacturer;
    /**
     * Stored by reference: the getter returns the same JSONObject that was set, so a caller's
     * later edits show up in this Device.
     */
    private JSONObject extra_info;
    private String mos;
    private String mosv;
    private String timeZone;
    /**
     * The numeric fields default to 0 when unset; diskTotal and memTotal are long, so values above
     * the int limit of about 2.1 billion fit.
     */
    private int cpuNum;
    private long diskTotal;
    private long memTotal;
    private String countryCode;
    private String language;
    private String phoneName;
    /**
     * bootMark and updateMark are held as given; nothing in this class reads or derives them.
     */
    private String bootMark;
    private String updateMark;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_id0() {
        return device_id0;
    }

    public void setDevice_id0(String device_id0) {
        this.device_id0 = device_id0;
    }

    public String getVirtual_id() {
        return virtual_id;
    }

    public void setVirtual_id(String virtual_id) {
        this.virtual_id = virtual_id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdid0() {
        return udid0;
    }

    public void setUdid0(String udid0) {
        this.udid0 = udid0;
    }

    public String getNetwork_status() {
        return network_status;
    }

    public void setNetwork_status(String network_status) {
        this.network_status = network_status;
    }

    public String getDq() {
        return dq;
    }

    public void setDq(String dq) {
        this.dq = dq;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getLocation_type() {
        return location_type;
    }

    /**
     * No range check: any int, including a negative one, is kept.
     */
    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public JSONObject getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(JSONObject extra_info) {
        this.extra_info = extra_info;
    }

    public String getMos() {
        return mos;
    }

    public void setMos(String mos) {
        this.mos = mos;
    }

    public String getMosv() {
        return mosv;
    }

    public void setMosv(String mosv) {
        this.mosv = mosv;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public long getDiskTotal() {
        return diskTotal;
    }

    /**
     * No check: a negative or zero size is kept as given.
     */
    public void setDiskTotal(long diskTotal) {
        this.diskTotal = diskTotal;
    }

    public long getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(long memTotal) {
        this.memTotal = memTotal;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getBootMark() {
        return bootMark;
    }

    public void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    public String getUpdateMark() {
        return updateMark;
    }

    public void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }
}
