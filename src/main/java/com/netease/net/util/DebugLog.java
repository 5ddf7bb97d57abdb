/*
 * When enabled is true, writes each trace to logcat under "NetDebug" and appends it, prefixed by
 * "|", to a static in-memory buffer.
 */
package com.netease.net.util;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = false;

	private static StringBuilder logBuffer = new StringBuilder();

	public static void log( String trace){
		if( enabled ){
			Log.i("NetDebug",trace);
			logBuffer.append("|").append(trace);
		}
	}
}
