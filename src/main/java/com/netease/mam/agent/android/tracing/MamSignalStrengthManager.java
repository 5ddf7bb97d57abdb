/*
 * Keeps the latest cellular signal strength in dBm in a process-wide singleton.
 * setPhoneStateListener registers a telephony listener whose callbacks read the value by
 * reflection and write it back through getInstance, so readers only call getSignalStrength. Until
 * a callback arrives, and whenever reading fails, the stored value is ERROR (0).
 */
package com.netease.mam.agent.android.tracing;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.netease.mam.agent.util.AgentLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MamSignalStrengthManager {
    public static final int ERROR = 0;
    /**
     * volatile so that getSignalStrength sees values written from the listener's callback thread
     * without taking the lock.
     */
    private volatile int signalStrength = ERROR;

    private static MamSignalStrengthManager instance;

    public static MamSignalStrengthManager getInstance() {
        if (instance == null) {
            synchronized (MamSignalStrengthManager.class) {
                if (instance == null) {
                    instance = new MamSignalStrengthManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Returns false without registering when the context is null or has no telephony service. Each
     * successful call registers another listener, and all of them write into the same singleton.
     */
    public boolean setPhoneStateListener(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        telephonyManager.listen(new MamPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        return true;
    }

    private static class MamPhoneStateListener extends PhoneStateListener {
        private static final String DBM_METHOD = "getDbm";

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (signalStrength != null) {
                int DMB = getDMB(signalStrength);
                getInstance().setSignalStrength(DMB);
            }
        }

        /**
         * getDbm is looked up by name at runtime. If it is missing, inaccessible, throws, or
         * returns something not castable to Integer, the failure is logged and ERROR is returned,
         * so a stored 0 also means unknown.
         */
        private int getDMB(SignalStrength signalStrength) {
            if (signalStrength == null) {
                return ERROR;
            }
            try {
                Method getDbmMethod = signalStrength.getClass().getMethod(DBM_METHOD);
                return (Integer) getDbmMethod.invoke(signalStrength);
            } catch (InvocationTargetException e) {
                AgentLog.error("get DBM failed InvocationTargetException : " + e.toString());
            } catch (NoSuchMethodException e) {
                AgentLog.error("get DBM failed NoSuchMethodException : " + e.toString());
            } catch (IllegalAccessException e) {
                AgentLog.error("get DBM failed IllegalAccessException : " + e.toString());
            } catch (Exception e) {
                AgentLog.error("get DBM failed Exception : " + e.toString());
            }
            return ERROR;
        }
    }
}
