/*
 * Binder interface with five calls. Proxy builds each call as a Parcel: the interface token, then
 * the arguments, then a blocking transact whose reply is checked for a remote exception.
 * Stub.onTransact reads the same layout back and dispatches to the implementation. Parcelable
 * arguments go through write and read, which prefix a presence flag so null survives the trip.
 * Callbacks travel as strong binders and come back as proxies through the matching
 * Stub.asInterface.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The service keepers' IPC link: clients attach to the IPC service, packs are routed to the clients of a scope
 * (a client's binder answers route too), and named locks are taken and released across processes.
 */
public interface IPCTransport extends IInterface {

    /**
     * The callback is sent as a binder and may be null; attach and detach share one parcel layout.
     */
    void attach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException;

    void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException;

    /**
     * The same call serves the server, which fans out to a scope, and each client's binder, which
     * delivers to a handler; IPCRouterImpl forwards with the identical arguments.
     */
    void route(String uniqueId, String handlerHostName, IPCPack pack) throws RemoteException;

    void tryLock(IPCPack pack, ResultCallback resultCallback) throws RemoteException;

    void release(IPCPack pack, ResultCallback resultCallback) throws RemoteException;

    abstract class Stub extends Binder implements IPCTransport {
        private static final String DESCRIPTOR = "com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport";
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0 to 4. Proxy and onTransact both use these
         * constants, so each code must keep meaning the same call on both ends.
         */
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_route = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_tryLock = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCTransport asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPCTransport) return (IPCTransport) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // attach and detach share the layout built by serialCall (serial, wrapper,
                // callback binder), so one branch reads it and the code chooses the method.
                case TRANSACTION_attach:
                case TRANSACTION_detach: {
                    data.enforceInterface(DESCRIPTOR);
                    SKCSerial serial = read(data, SKCSerial.CREATOR);
                    ClientBinderWrapper wrapper = read(data, ClientBinderWrapper.CREATOR);
                    // A null callback binder yields a null callback, because asInterface returns
                    // null for null.
                    IPCCallback callback = IPCCallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_attach) {
                        attach(serial, wrapper, callback);
                    } else {
                        detach(serial, wrapper, callback);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_route: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy.route wrote them: scope id, handler name,
                    // then the pack behind its presence flag.
                    String uniqueId = data.readString();
                    String handlerHostName = data.readString();
                    route(uniqueId, handlerHostName, read(data, IPCPack.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                // tryLock and release share the packCall layout: the pack, then the result
                // callback binder.
                case TRANSACTION_tryLock:
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCPack pack = read(data, IPCPack.CREATOR);
                    ResultCallback callback = ResultCallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_tryLock) {
                        tryLock(pack, callback);
                    } else {
                        release(pack, callback);
                    }
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Mirror of write: a leading 0 means null was sent; otherwise the creator reads the
         * object. Example: write(data, null) puts 0, and read returns null without calling the
         * creator.
         */
        static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        /**
         * Writes presence flag 1 and then the object's fields directly, without a class name, so
         * the reader must be given the matching CREATOR.
         */
        static void write(Parcel data, Parcelable p) {
            if (p == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                p.writeToParcel(data, 0);
            }
        }

        private static class Proxy implements IPCTransport {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Blocking transact whose readException rethrows a remote exception. Both parcels are
             * recycled in finally, so the caller must not touch data after this returns.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The order here (token, serial, wrapper, callback) must match the attach and detach
             * branch of onTransact.
             */
            private Parcel serialCall(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                write(data, skcSerial);
                write(data, clientBinder);
                // A null callback is written as a null binder, and the receiving side reads it
                // back as null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                return data;
            }

            private Parcel packCall(IPCPack pack, ResultCallback resultCallback) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                write(data, pack);
                data.writeStrongBinder(resultCallback == null ? null : resultCallback.asBinder());
                return data;
            }

            @Override
            public void attach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException {
                call(TRANSACTION_attach, serialCall(skcSerial, clientBinder, callback));
            }

            @Override
            public void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException {
                call(TRANSACTION_detach, serialCall(skcSerial, clientBinder, callback));
            }

            @Override
            public void route(String uniqueId, String handlerHostName, IPCPack pack) throws RemoteException {
                // Builds the route parcel inline because it has a layout of its own: two strings
                // before the pack.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(uniqueId);
                data.writeString(handlerHostName);
                write(data, pack);
                call(TRANSACTION_route, data);
            }

            @Override
            public void tryLock(IPCPack pack, ResultCallback resultCallback) throws RemoteException {
                call(TRANSACTION_tryLock, packCall(pack, resultCallback));
            }

            @Override
            public void release(IPCPack pack, ResultCallback resultCallback) throws RemoteException {
                call(TRANSACTION_release, packCall(pack, resultCallback));
            }
        }
    }
}
