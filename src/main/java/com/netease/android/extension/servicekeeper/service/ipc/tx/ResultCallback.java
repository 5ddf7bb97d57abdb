/*
 * Binder interface that carries one boolean result back across processes. The Stub subclass lives
 * in the process waiting for the answer, like the anonymous Stubs IPCLockService passes to tryLock
 * and release. The other side gets a Proxy through asInterface, and calling onResult there
 * marshals the boolean as an int and sends a blocking transaction.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told across processes whether an IPC call (a lock, a release) succeeded.
 */
public interface ResultCallback extends IInterface {

    void onResult(boolean success) throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback {
        /**
         * Both ends must use the same descriptor: Proxy writes it as the interface token, and
         * onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder obj) {
            // A null binder gives null. A binder from this process gives the Stub itself, so
            // onResult is a direct call; any other binder gets a Proxy.
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResultCallback) return (ResultCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // The boolean travels as an int: 1 reads back as true, 0 as false, and any nonzero
                // value counts as true.
                onResult(data.readInt() != 0);
                // reply is null for one-way transactions, so it is written only when present.
                if (reply != null) reply.writeNoException();
                return true;
            }
            // Codes other than onResult fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0, matching the nonzero test in onTransact.
                    data.writeInt(success ? 1 : 0);
                    // With flags 0 the sender waits until the receiver's onResult returns, and
                    // readException rethrows any exception reported in the reply.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
