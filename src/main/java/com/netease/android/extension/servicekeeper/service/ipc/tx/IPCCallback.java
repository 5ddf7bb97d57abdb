/*
 * Binder interface with one call that takes no arguments. The process that waits to be told
 * extends Stub. The caller gets either that local object or a Proxy from asInterface, and the
 * Proxy turns onDone into a blocking transaction with code FIRST_CALL_TRANSACTION.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told across processes that an IPC call is done.
 */
public interface IPCCallback extends IInterface {

    void onDone() throws RemoteException;

    abstract class Stub extends Binder implements IPCCallback {
        /**
         * Both ends must use the same descriptor: Proxy writes it as the interface token, and
         * onTransact enforces it before dispatching.
         */
        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.IPCCallback";
        static final int TRANSACTION_onDone = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            // When the binder lives in this process, the Stub itself is returned and onDone runs
            // as a direct call. Otherwise calls go through a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPCCallback) return (IPCCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onDone) {
                data.enforceInterface(DESCRIPTOR);
                onDone();
                // reply is null for one-way transactions, so it is written only when the caller
                // supplied one.
                if (reply != null) reply.writeNoException();
                return true;
            }
            // Any other code falls to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPCCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the caller blocks until the remote onDone returns;
                    // readException rethrows an exception the remote side wrote into the reply.
                    remote.transact(TRANSACTION_onDone, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
