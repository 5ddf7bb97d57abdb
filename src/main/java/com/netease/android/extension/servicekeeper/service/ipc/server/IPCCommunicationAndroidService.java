/*
 * Hosts a bound Android service that hands every binding client the same IPC server binder, so all
 * clients of this service share one registry of attached subscribers and one set of locks. Callers
 * use bind and unbind, which target the service by explicit class, and the lifecycle callbacks
 * only log.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;

import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport;

/**
 * IPC Communication Android Service.
 *
 */
public class IPCCommunicationAndroidService extends Service {

    /**
     * Created once per service instance and returned by onBind for each binding, so state kept
     * inside it outlives individual client connections.
     */
    private IPCTransport.Stub binder = new IPCServerBinder();

    /**
     * flags pass straight to bindService, e.g. Context.BIND_AUTO_CREATE starts the service if it
     * is not running.
     */
    public static void bind(Context context, ServiceConnection conn, int flags) {
        context.bindService(new Intent(context, IPCCommunicationAndroidService.class), conn, flags);
    }

    public static void unbind(Context context, ServiceConnection conn) {
        context.unbindService(conn);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCCommunicationAndroidService]onBind, intent: " + intent);
        }
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCCommunicationAndroidService]onBind, pid: " + Process.myPid());
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCCommunicationAndroidService]onUnbind, intent: " + intent);
        }
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCCommunicationAndroidService]onUnbind, pid: " + Process.myPid());
        }

        // The default Service implementation returns false, so onRebind below is not invoked on
        // later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCCommunicationAndroidService]onRebind, intent: " + intent);
        }
    }

}
