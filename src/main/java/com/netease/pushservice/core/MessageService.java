/*
 * Defines the push service's remote interface and the Binder plumbing that carries its seven calls
 * between processes. A client turns an IBinder into a MessageService with asInterface: inside the
 * same process it gets the stub object itself, otherwise it gets a Proxy. Each Proxy method writes
 * the interface token and its arguments into a Parcel, makes a blocking transact with a fixed
 * TRANSACTION_ code, then reads back an exception marker and any boolean result. On the serving
 * side, onTransact checks the token, reads the arguments in the same order, calls the matching
 * abstract method implemented by a subclass, and writes the reply.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Netease Push Message Service - Service Interface
 */
public interface MessageService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class MessageServiceStub extends Binder implements MessageService {
        /**
         * Interface token that every Proxy call writes and onTransact checks with
         * enforceInterface; if the two sides hold different strings, enforceInterface throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.netease.pushservice.core.IMessageService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public MessageServiceStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // stub and asInterface can skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.netease.pushservice.core.MessageService interface,
         * generating a proxy if needed.
         * @param obj Binder object which wraps a remote object.
         * @return An interface object which casted from the binder object.
         */
        public static MessageService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under DESCRIPTOR; the instanceof check guards the cast.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof MessageService))) {
                return ((MessageService) iin);
            }
            // A remote binder is wrapped in a new Proxy on each call, so every method goes through
            // transact.
            return new MessageService.MessageServiceStub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder; Proxy.asBinder returns the remote binder instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches on the code sent by Proxy. Each case must read fields in exactly the
            // order the matching Proxy method wrote them, because a Parcel holds values without
            // field names.
            switch (code) {
                // Answers the standard descriptor query that Binder uses to identify the
                // interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_register: {
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads sn, platform, appKey and appSecret in that order, then the
                    // replacement-parameter map.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    Map _arg4;
                    // Map values are resolved with the stub class's loader, so any custom
                    // Parcelable value in the map must be loadable by it.
                    _arg4 = data.readHashMap(getClass().getClassLoader());

                    // Runs on the Binder thread that received the call; the Proxy caller stays
                    // blocked until this returns and the reply is written.
                    register2(_arg0, _arg1, _arg2, _arg3, _arg4);

                    // Writes the no-exception marker that Proxy's readException consumes; register
                    // has no result value.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_isRegistered: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result;

                    // The platform string is the only argument.
                    _result = isRegistered2(_arg0);

                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_bindAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Ten arguments in fixed order: sn, account, platform, appKey, appSecret,
                    // token, bindType, bindParams, the isEnsure flag and the map.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    boolean _arg8;
                    // isEnsure arrives as an int, and any non-zero value means true.
                    _arg8 = (0 != data.readInt());
                    Map _arg9;
                    _arg9 = data.readHashMap(getClass().getClassLoader());

                    bindAccount2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);

                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_cancelBind: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads sn, platform and token in that order.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();

                    String _arg2;
                    _arg2 = data.readString();

                    cancelBind2(_arg0, _arg1, _arg2);

                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads serial, platform and the send-parameter map.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map _arg2;
                    _arg2 = data.readHashMap(getClass().getClassLoader());

                    sendMessage2(_arg0, _arg1, _arg2);

                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_reportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads serial, platform and the extra-information map.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map _arg2;
                    _arg2 = data.readHashMap(getClass().getClassLoader());

                    reportInfo2(_arg0, _arg1, _arg2);

                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result;
                    // Nothing but the token is read for this call.
                    _result = isConnected3();

                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy of the com.netease.pushservice.core.MessageService interface.
         */
        private static class Proxy implements com.netease.pushservice.core.MessageService {
            /**
             * Binder of the serving side; every method sends its Parcel through this object's
             * transact.
             */
            private IBinder remote;

            /**
             * Construct the proxy with the remote object.
             * @param remoteObj Remote object.
             */
            Proxy(IBinder remoteObj) {
                remote = remoteObj;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this Proxy.
                return remote;
            }

          @Override
            public void register2(String sn, String platform, String appKey, String appSecret, Map replaceParam) throws RemoteException {

            // Parcels come from a pool and are returned in the finally block, even when transact
            // or readException throws.
            Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact calls enforceInterface before
                    // it reads anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sn);
                    _data.writeString(platform);
                    _data.writeString(appKey);
                    _data.writeString(appSecret);

                    // writeMap throws at runtime if a map value has a type that Parcel cannot
                    // write.
                    _data.writeMap(replaceParam);

                    // Flags 0 makes this a two-way call, so the thread blocks until the remote
                    // register2 returns; a dead remote process surfaces as RemoteException.
                    remote.transact(TRANSACTION_register, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the data; neither parcel may be touched
                    // afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRegistered2(String platform) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(platform);

                    remote.transact(TRANSACTION_isRegistered, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, so the marker is never mistaken
                    // for the boolean.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return (_result);
            }

            @Override
            public void bindAccount2(String sn, String account,
                                     String platform, String appKey,
                                     String appSecret, String token,
                                     String bindType, String bindParams, boolean isEnsure, Map replaceParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(sn);
                    _data.writeString(account);
                    _data.writeString(platform);
                    _data.writeString(appKey);
                    _data.writeString(appSecret);
                    _data.writeString(token);
                    _data.writeString(bindType);
                    _data.writeString(bindParams);

                    // Sent as 1 or 0, matching the readInt on the stub side.
                    _data.writeInt(((isEnsure) ? (1) : (0)));

                    // The map is written last, matching the stub's read order.
                    _data.writeMap(replaceParam);

                    remote.transact(TRANSACTION_bindAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelBind2(String sn, String platform, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Order sn, platform, token must match the cancelBind case in onTransact.
                    _data.writeString(sn);
                    _data.writeString(platform);
                    _data.writeString(token);

                    remote.transact(TRANSACTION_cancelBind, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage2(String serial, String platform, Map sendParams) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serial);
                    _data.writeString(platform);

                    // The map follows serial and platform, the same order the sendMessage case
                    // reads.
                    _data.writeMap(sendParams);

                    remote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportInfo2(String serial, String platform, Map extMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeString(serial);
                    _data.writeString(platform);
                    _data.writeMap(extMap);

                    // Uses TRANSACTION_reportInfo, which is FIRST_CALL_TRANSACTION + 4, one below
                    // sendMessage.
                    remote.transact(TRANSACTION_reportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected3() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    // Same int-to-boolean rule as isRegistered2: any non-zero value reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return (_result);
            }

        }

        /**
         * Codes shared by Proxy and onTransact; each must be unique. FIRST_CALL_TRANSACTION is 1,
         * so register is 1 and isConnected is 7.
         */
        static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isRegistered = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_bindAccount = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelBind = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * sendMessage is +5 and reportInfo is +4, so the codes don't follow declaration order; a
         * Proxy and a stub built with different values would dispatch to the wrong case.
         */
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_reportInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    /**
     * When called through a Proxy, this and every other method here throws RemoteException if the
     * transaction fails; replaceParam travels as a Parcel map.
     */
    public void register2(final String sn, final String platform, final String appKey, final String appSecret, final Map replaceParam) throws RemoteException;

    /**
     * Through a Proxy, the answer is carried back as an int.
     */
    public boolean isRegistered2(String platform) throws RemoteException;

    public void bindAccount2(final String sn, final String account,
                             final String platform, final String appKey,
                             final String appSecret, final String token,
                             final String bindType, final String bindParams,
                             final boolean isEnsure, final Map replaceParam) throws RemoteException;

    /**
     * All three strings travel as Parcel strings, and null values are allowed by writeString.
     */
    public void cancelBind2(final String sn, final String platform, final String token) throws RemoteException;

    public void sendMessage2(String serial, String platform, Map sendParams) throws RemoteException;

    public void reportInfo2(final String serial, final String platform, final Map extMap) throws RemoteException;

    /**
     * Takes no arguments; through a Proxy the result comes back as 1 or 0.
     */
    public boolean isConnected3() throws RemoteException;
}
