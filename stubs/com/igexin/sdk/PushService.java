// Stand-in for the Getui push service component (vendor push service not available here).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's subclass is handed to PushManager.initialize; here it holds no connection. */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
