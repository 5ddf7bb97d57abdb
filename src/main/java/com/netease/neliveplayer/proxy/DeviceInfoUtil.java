/*
 * Collects device details: a phone or generated device ID, the current network class, the SIM
 * operator and a location fix. Telephony and connectivity services are fetched on first use and
 * cached. Location works in two stages: requestLocation creates the LocationManager and either
 * returns a known fix at once or registers LocationUpdateListener and starts GpsLocationThread,
 * both of which later write lastLocation, and getLocation then serves that cached value. A
 * generated device ID is kept in a text file on external storage so later calls reuse it.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.neliveplayer.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class DeviceInfoUtil {
    /**
     * Created by requestLocation and read by getLocation, GpsLocationThread and
     * LocationUpdateListener; it stays null until requestLocation has run with location
     * permission.
     */
    LocationManager locationManager;
    /**
     * Written by requestLocation, getLocation, GpsLocationThread and LocationUpdateListener; once
     * it is non-null, getLocation returns it without querying again.
     */
    Location lastLocation;
    /**
     * Captured once at construction; the device ID file sits directly under this directory.
     */
    private File externalDir;
    private String deviceIdPath;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private Context context;

    /**
     * A single instance, so LocationUpdateListener can unregister the same object that
     * requestLocation registered.
     */
    private final LocationListener locationListener = new LocationUpdateListener(this);

    public DeviceInfoUtil(Context context) {
        this.context = context;
        externalDir = Environment.getExternalStorageDirectory();
    }

    /**
     * Returns 0 to range - 1 from a new Random, so range must be positive. Only range affects the
     * result, and the modulo by range + 1 leaves the value unchanged. For range 9999 the result is
     * 0 to 9998.
     */
    public static int randomInt(int seed, int range) {
        return new Random().nextInt(range) % (range + 1);
    }

    /**
     * Both fine and coarse location must be granted (0 is PackageManager.PERMISSION_GRANTED);
     * holding only one counts as no permission.
     */
    final boolean hasLocationPermission() {
        int fineLocation = context.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                android.os.Process.myPid(), android.os.Process.myUid());
        int coarseLocation = context.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                android.os.Process.myPid(), android.os.Process.myUid());
        return fineLocation == 0 && coarseLocation == 0;
    }

    /**
     * 判断当前网络是否为3G网络
     */
    private boolean is3GNetwork() {
        try {
            // Every listed type, LTE included, yields true. It is reached only from
            // getNetworkType2 when the mobile subtype is unknown.
            switch (getTelephonyManager().getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            // 无法获取网络类型时按3G处理
            return true;
        }
    }

    /**
     * Prefers the telephony device ID. It falls back to the file-based ID when that ID is null or
     * starts with "0000", when there is no TelephonyManager, or when reading it throws, for
     * example without phone-state permission.
     */
    public final String getDeviceId4() {
        String ret = "";
        if (getTelephonyManager() != null) {
            try {
                String deviceId = getTelephonyManager().getDeviceId(); //获取手机ID
                if (deviceId != null && !deviceId.startsWith("0000")) {
                    ret = deviceId;
                } else {
                    ret = getOrCreateDeviceId();
                }
            } catch (Exception e) {
                ret = getOrCreateDeviceId();
            }
        } else {
            ret = getOrCreateDeviceId();
        }
        return ret;
    }

    /**
     * 取自身设备ID
     * @return deviceId|null
     */
    private String getOrCreateDeviceId() {
        // Rebuilt on every call from the directory captured in the constructor.
        deviceIdPath = externalDir + "/deviceId.txt";
        String str = null;
        try {
            File file = new File(deviceIdPath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                byte[] b = new byte[fis.available()];
                fis.read(b);
                str = new String(b,"GB2312");
                fis.close();
            } else {
                // "null" is a sentinel for no stored ID. A file whose content is exactly "null"
                // matches it too, and both cases generate a new ID below.
                str = "null";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure leaves str null, which skips generation, so the method returns null.
            str = null;
        }
        if("null".equals(str)){
            int a = randomInt(0,9999);
            int b = randomInt(0,9999);
            int c = randomInt(0,9999);
            int d = randomInt(0,999);
            // Parts are joined without padding, so the length varies: a=123, b=4567, c=89, d=5
            // gives "1234567895".
            str = Integer.toString(a)+Integer.toString(b)+Integer.toString(c)+Integer.toString(d);
            try {
                // A write failure is only logged. The generated ID is still returned, but the next
                // call finds no file and generates another.
                FileOutputStream fos = new FileOutputStream(deviceIdPath);
                fos.write(str.getBytes());
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return str;
    }

    private TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 获取GPS信息
     */
    public final Location getLocation() {
        // Queries only when nothing is cached, permission is held and requestLocation has already
        // created locationManager; otherwise it returns the cached value, possibly null. The
        // network provider is asked only while an active network is available.
        if (lastLocation == null && hasLocationPermission() && locationManager != null) {
            NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
            boolean hasNetwork = networkInfo != null ? networkInfo.isAvailable() : false;
            if (hasNetwork) {
                lastLocation = locationManager.getLastKnownLocation("network");
            }
        }
        return lastLocation;
    }

    /**
     * 重新取GPS信息
     */
    public final Location requestLocation() {
        Location loc = null;
        if (context != null && hasLocationPermission()) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);   // 高精度
            criteria.setAltitudeRequired(false);            // 是否要求海拔
            criteria.setBearingRequired(false);             // 是否要求方向
            criteria.setCostAllowed(true);                  // 是否允许付费
            criteria.setPowerRequirement(Criteria.POWER_LOW);   // 设置耗电量要求

            // 提供者
            String provider = locationManager.getBestProvider(criteria, true);
            try {
                // Any Throwable from these location calls is caught below and logged, leaving loc
                // null.
                loc = locationManager.getLastKnownLocation(provider);
                // With no known fix the method returns null. The fix arrives later in
                // lastLocation, from the listener's first update or from GpsLocationThread about 1
                // s on, and is then read through getLocation.
                if (loc == null) {
                    // requestLocationUpdates needs a running Looper. A worker thread has the
                    // updates delivered on the main Looper.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        // 主线程执行
                        locationManager.requestLocationUpdates(provider, 1000, 1.0f, locationListener);
                    } else {
                        // Updates are requested at most every 1000 ms and for moves of at least 1
                        // m.
                        locationManager.requestLocationUpdates(provider, 1000, 1.0f, locationListener,
                                Looper.getMainLooper());
                    }
                    new GpsLocationThread(DeviceInfoUtil.this, provider).start();
                } else {
                    lastLocation = loc;
                }
            } catch (Throwable e) {
                LogUtil.e("NEDeviceInfo", "AndroidDeviceUtil get gps error");
            }
        }
        return loc;
    }

    /**
     * 当前网络的类型
     */
    public final String getNetworkType2() {
        // Results are "WIFI", "4G", "3G", "2G" or "wap", "unknown" for other connected types, "no"
        // without an available network, a raw subtype name, or null.
        String strNetworkType = null;
        NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();
            // 无线网络
            if (type == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            }
            // 移动网络
            else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                switch (subtype) {
                    // An unknown subtype falls back to the type name and then the default proxy.
                    // Type name "MOBILE" with a proxy host set gives "wap"; without one, the
                    // telephony network type picks "3G" or "2G". Any other type name leaves the
                    // result null.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        String name = networkInfo.getTypeName();
                        if (name.equalsIgnoreCase("WIFI")) {
                            strNetworkType = "WIFI";
                        } else if (name.equalsIgnoreCase("MOBILE")) {
                            String proxyHost = Proxy.getDefaultHost();
                            if (!TextUtils.isEmpty(proxyHost)) {
                                strNetworkType = "wap";
                            } else if (is3GNetwork()) {
                                strNetworkType = "3G";
                            } else {
                                strNetworkType = "2G";
                            }
                        }
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2G";
                        break;
                    default:
                        // Unlisted subtypes return the subtype name as given, except the three
                        // names mapped to "3G" below.
                        if (networkInfo != null) {
                            strNetworkType = networkInfo.getSubtypeName();
                        }
                        if (strNetworkType != null) {
                            if (strNetworkType.equalsIgnoreCase("TD-SCDMA")
                                    || strNetworkType.equalsIgnoreCase("WCDMA")
                                    || strNetworkType.equalsIgnoreCase("CDMA2000")) {
                                strNetworkType = "3G";
                            }
                        }
                        break;
                }
            } else {
                strNetworkType = "unknown";
            }
        } else {
            strNetworkType = "no";
        }
        return strNetworkType;
    }

    /**
     * 取得运营商
     */
    public final String getOperatorName() {
        // Matches the first five digits of the subscriber ID against fixed prefixes. A non-empty
        // ID with no matching prefix returns null, while an empty or missing ID, no
        // TelephonyManager or an exception gives the string "null".
        String operator = null;
        if (getTelephonyManager() != null) {
            try {
                String subscriberId = getTelephonyManager().getSubscriberId();
                if (subscriberId != null && !subscriberId.equals("")) {
                    if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                        operator = "中国移动";
                    } else if (subscriberId.startsWith("46001")) {
                        operator = "中国联通";
                    } else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46011")) {
                        operator="中国电信";
                    }
                } else {
                    operator = "null";
                }
            } catch (Exception e) {
                operator = "null";
                LogUtil.e("NEDeviceInfo", "getOperators error");
            }
        } else {
            operator = "null";
        }
        return operator;
    }
}
