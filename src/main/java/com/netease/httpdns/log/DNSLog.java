/*
 * Android logcat wrapper under the tag HttpDns whose four methods write only while the static
 * DEBUG flag is on. The flag starts off and is changed only through setDEBUG.
 */
package com.netease.httpdns.log;

import android.util.Log;

import com.netease.httpdns.util.HttpDnsSdk;

public class DNSLog
{
    private static final String TAG = "HttpDns";
    private static boolean DEBUG = false;
    
    public static void setDEBUG(boolean debug) {
    	// HttpDnsSdk.LOG is switched too, so both loggers follow one flag.
    	DEBUG = debug;
    	HttpDnsSdk.LOG.setEnabled(debug);
    }
    
    /**
     * While DEBUG is false, messages are dropped rather than buffered.
     */
    public static void i(String content) {
        if (DEBUG) {
            Log.i(TAG, content);
        }
    }
    
    public static void e(String content) {
    	 if (DEBUG) {
             Log.e(TAG, content);
         }
    }
    
    public static void d(String content) {
    	 if (DEBUG) {
             Log.d(TAG, content);
         }
    }
    
    public static void v(String content) {
    	 if (DEBUG) {
             Log.v(TAG, content);
         }
    }
}
