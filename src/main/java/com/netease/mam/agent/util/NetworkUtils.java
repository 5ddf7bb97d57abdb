/*
 * Each sync call asks a system service once, maps the answer to an enum and stores it in a
 * volatile static, so getters on any thread read the last stored value without touching the
 * services. A failed or missing service stores UNKNOWN, overwriting any earlier reading.
 */
package com.netease.mam.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The carrier and the network type, read by syncOperator / synNetworkTypeInMobile and kept for
 * the getters (UNKNOWN until read). Reports send them as enum ordinals.
 */
public class NetworkUtils {

    public enum Operator {
        UNKNOWN, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
    }

    public enum NetworkType {
        UNKNOWN, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G
    }

    private static volatile Operator operator = Operator.UNKNOWN;
    private static volatile NetworkType networkType = NetworkType.UNKNOWN;

    public static Operator getOperator() {
        return operator;
    }

    public static NetworkType getNetworkTypeInMobile() {
        return networkType;
    }

    /** Reads the carrier from the SIM's MCC+MNC. */
    public static void syncOperator(Context context) {
        // Stays UNKNOWN for a missing TelephonyManager, a null SIM code, a code not listed below
        // or a thrown exception, and is stored only once, at the end.
        Operator result = Operator.UNKNOWN;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? null : tm.getSimOperator();
            // Guarded because a switch on a null String throws NullPointerException. Example:
            // "46006" falls into the second group and stores CHINA_UNICOM.
            if (sim != null) {
                switch (sim) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        result = Operator.CHINA_MOBILE;
                        break;
                    case "46001":
                    case "46006":
                    case "46009":
                        result = Operator.CHINA_UNICOM;
                        break;
                    case "46003":
                    case "46005":
                    case "46011":
                        result = Operator.CHINA_TELECOM;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AgentLog.logException("syncOperator: " + e);
        }
        operator = result;
    }

    /** Reads whether the active network is Wi-Fi or which mobile generation it is. */
    public static void synNetworkTypeInMobile(Context context) {
        // Only a connected active network counts: none, a disconnected one, or a type other than
        // Wi-Fi or mobile stores UNKNOWN.
        NetworkType result = NetworkType.UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = NetworkType.WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = mobileType(info.getSubtype());
                }
            }
        } catch (Exception e) {
            AgentLog.logException("synNetworkTypeInMobile: " + e);
        }
        networkType = result;
    }

    /**
     * Maps a TelephonyManager subtype to a generation: the five listed types give 2G, LTE 4G, NR
     * 5G, NETWORK_TYPE_UNKNOWN stays UNKNOWN, and every other subtype falls to the default and
     * reports MOBILE_3G.
     */
    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.UNKNOWN;
            default:
                return NetworkType.MOBILE_3G;
        }
    }
}
