/*
 * Asks the Huawei ID service for the open advertising identifier. bindOaidService only starts the
 * binding and returns at once. The identifier and its tracking-limit flag arrive later in
 * onServiceConnected, which stores them and hands a non-empty identifier to the ad configuration
 * as the user token.
 */
package com.netease.vopen.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.netease.newad.c.AdConfig;
import com.netease.vopen.core.log.UiLog;
import com.opendevice.oaid.aidl.OpenDeviceIdService;

public class HuaweiOaidHelper {

    private String oaid;
    private boolean isOaidTrackLimited;
    private OaidServiceConnection connection = new OaidServiceConnection();

    private final class OaidServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("HuaweiOaidHelper", "onServiceConnected");
            // asInterface wraps the raw binder in the AIDL proxy. Both calls below are remote and
            // can throw RemoteException; if the second one throws, oaid is already set but the
            // token is not passed on.
            OpenDeviceIdService idService = OpenDeviceIdService.Stub.asInterface(service);
            if (idService != null) {
                try {
                    oaid = idService.getOaid();
                    isOaidTrackLimited = idService.isOaidTrackLimited();
                    if (!TextUtils.isEmpty(oaid)) {
                      AdConfig.setUserToken(oaid);
                    }
                    UiLog.logInfo("HuaweiOaidHelper", "oaid = " + oaid + " isOaidTrackLimited = " + isOaidTrackLimited);
                } catch (RemoteException e) {
                    Log.e("HuaweiOaidHelper", "getOaid Excepition");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("HuaweiOaidHelper", "onServiceDisconnected");
        }
    }

    /**
     * Targets the action inside the com.huawei.hwid package, and BIND_AUTO_CREATE starts the
     * service if needed. True only means the bind request was accepted, not that the identifier is
     * there yet; a refused bind or a thrown exception both give false.
     */
    public boolean bindOaidService(Context context) {
        boolean result = false;
        if (context == null || this.connection == null) {
            return false;
        }
        try {
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            result = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            Log.i("HuaweiOaidHelper", "bindService result: " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
