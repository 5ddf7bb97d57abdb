/*
 * Reports device, network and app facts, mostly through static methods that read the Context held
 * by AdManager's singleton. A lazily created single instance keeps an AdStatus and a state field,
 * and isProxyNeeded combines the two. Most lookups catch exceptions and return a fallback string,
 * false or null instead of throwing. The device type is computed once and cached. The device ID
 * prefers a helper found by reflection and falls back to DeviceInfo's hash.
 */
package com.netease.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.ad.AdManager;
import com.netease.ad.network.status.AdStatus;
import com.netease.ad.network.status.AdResponse;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * get system info utils in Android
 */
public class SystemInfo {
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SystemInfo instance = null;

    private AdStatus adStatus  = new AdStatus();
    
    /**
     * isReady counts 0 as ready, and as an int field this starts at 0.
     */
    private int state;
    
    public static SystemInfo getInstance() {
        if ( instance == null ) {
            instance = new SystemInfo();
        }
        return instance;
    }

    public AdStatus getNetworkState() {
        return adStatus;
    }

    public boolean isReady() 
    {
    	return state == 0;
    }
    
    /**
     * A proxy is considered only when not ready. With no proxy host, it is needed when the
     * AdStatus response has a non-empty body. With a host, it is needed when the host name
     * contains "wap".
     */
    public boolean isProxyNeeded() 
    {
    	boolean ret = false;
    	if (!isReady()) {
    		if (CommonUtil.isEmpty(adStatus.getProxyHost())) {
    			AdResponse resp = adStatus.getResponse();
    			if (resp != null && !CommonUtil.isEmpty(resp.getBody())) {
    				ret = true;
    			}
    		} else if (adStatus.getProxyHost().contains("wap")){
    			ret = true;
    		}
    	}
    	
        return ret;
    }
    
    /**
     * Cache for getDeviceType; null means not yet computed.
     */
    private static String deviceType = null;
    
    public static boolean isExternalStorageMounted() {
        try {
            // Any exception from the storage query is reported as not mounted.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            return false;
        }
    }
    
    public static boolean isWifi() {
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) AdManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            // A null active network means no connection and gives false.
            if(activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    public static  String  getNetworkType()
    {
    	// "unknown" stays the answer for networks that are neither Wi-Fi nor mobile, and for
    	// mobile subtypes not listed in the switch.
    	String network = "unknown" ;
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) AdManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            
            if(activeInfo == null) {
                network = "no network";
            } else {
                if(activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    network ="wifi";
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Sorts mobile subtypes into generations; for example, NETWORK_TYPE_HSPAP
                    // gives "3G" and NETWORK_TYPE_LTE gives "4G".
                    switch (activeInfo.getSubtype())
                    {
                        case TelephonyManager.NETWORK_TYPE_EDGE: //EDGE
                        case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA：电信2G
                        case TelephonyManager.NETWORK_TYPE_GPRS: //GPRS
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //1xRTT
                        case TelephonyManager.NETWORK_TYPE_IDEN: //IDEN
                            network = "2G" ;
                            break;
                            
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO_A
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO_0
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //EVDO_B
                        case TelephonyManager.NETWORK_TYPE_EHRPD:  //EHRPD
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:  //HSUPA
                        case TelephonyManager.NETWORK_TYPE_HSPAP:  //HSPAP
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            network = "3G" ;
                            break;
                            
                        case TelephonyManager.NETWORK_TYPE_LTE: //LTE
                            network =  "4G";
                            break;
                            
                    }
                }
            }
            
        } catch (Exception e) {
        	AdLog.error("getNetWorkType exception:" + e.getLocalizedMessage(), e);
            // Any exception during the lookup is logged and reported as "network_error".
            network =  "network_error" ;
        }
        
        return network ;
    }
    
    /**
     * 获取运营商信息，如移动、电信和联通等等 
     * 
     */
    public static String getOperator() {
        try {
        	String operator = "";
        	final TelephonyManager telMgr = (TelephonyManager) AdManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String op = telMgr.getSimOperator();
            
            if (CommonUtil.isEmpty(op)) {
            	return "";
            }
            
            
            // Matches the operator string by prefix. The three groups share no prefix, so at most
            // one assignment takes effect, and a string matching none returns "".
            if (op.startsWith("46000")
                    || op.startsWith("46002") || op.startsWith("46007")) {
                operator = "cm";
            }
            if (op.startsWith("46001")) {
                operator = "cu";
            }
            if (op.startsWith("46003") || op.startsWith("46005")) {
                operator = "ct";
            }
            return operator;
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String getImei(){
        // "error" is returned only if the lookup throws; otherwise the TelephonyManager value is
        // passed through, and it may be null.
        String imei = "error";
        try {
            final TelephonyManager tm = (TelephonyManager)AdManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }
    
    public static WifiInfo getWifiInfo() {
    	// Stays null if the Wi-Fi service lookup throws.
    	WifiInfo wifiInfo = null;
    	try {
    		WifiManager wm = (WifiManager)AdManager.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
    		wifiInfo = wm.getConnectionInfo();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return wifiInfo;
    }
    
    public static String getDeviceId3() {
    	String deviceId = null;
    	
    	try {
    		// The helper class and its getInstance and getDeviceId methods are looked up by name.
    		// If any step is missing or throws, the exception is swallowed and deviceId stays
    		// null.
    		Class<?> c_deviceHelper = Class.forName("com.netease.b.a");
    		if(c_deviceHelper != null) {
    			Method mGetInstance = c_deviceHelper.getMethod("getInstance");
    			Object deviceHelper = mGetInstance.invoke(c_deviceHelper);
    			if(deviceHelper != null) {
    				Method declaredMethod = c_deviceHelper.getMethod("getDeviceId");
    				deviceId = (String) declaredMethod.invoke(deviceHelper);
    			}
    		}
    	} catch (Exception e) {
    	}
    	
    	// Falls back to DeviceInfo's hashed ID; if that also throws, null is returned.
    	if(deviceId == null) {
    		try {
    			deviceId = DeviceInfo.getDeviceId2(AdManager.getInstance().getContext());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return deviceId;
    }
    
    /**
     * return build number
     */
    public static String getBuildDisplay() {
    	return Build.DISPLAY;
    }
    
    /**
     * get the system version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * get the system manufacturer
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }
    
    /**
     * get the device model
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }
    
    /**
     * get the app version
     */
    public static String getAppVersion(){
        String version = "";
        final Context ctx = AdManager.getInstance().getContext();
        // Without a context there is no package to query, so an empty string comes back.
        if(ctx == null) {
            return "";
        }
        try {
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // If the package lookup throws, the trace is printed and version stays "".
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return version;
    }
    
    /**
     * Check if the screen diagonal is at least 6 inches.
     */
    private static boolean isTablet(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width and height in inches are pixels divided by dots per inch, and the diagonal follows
        // by Pythagoras. Example: 1080x1920 at 480 dpi gives 2.25 and 4 inches, about 4.59
        // diagonal, below 6. 1600x2560 at 320 dpi gives 5 and 8 inches, about 9.43.
        double x = Math.pow(metrics.widthPixels/metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels/metrics.ydpi, 2);
        double screenInches = Math.sqrt(x+y);

        return screenInches >= 6.0;
    }
    
    /**
     * Check if it is a large or xlarge screen device.
     */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout, which are then compared with the
        // large and xlarge constants.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    public static String getDeviceType() {
        // Computed on the first call only. The device is "androidpad" only when it is both
        // large-screen and at least 6 inches diagonal, and later calls reuse the cached string.
        if(deviceType == null) {
            Context context = AdManager.getInstance().getContext();
            if(isLargeScreen(context) && isTablet(context)) {
                deviceType = "androidpad";
            } else {
                deviceType = "android";
            }
        }

        return deviceType;
    }

    
}
