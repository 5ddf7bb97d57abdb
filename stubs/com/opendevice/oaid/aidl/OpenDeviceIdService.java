// Stand-in for the Huawei open device id (OAID) service interface (AIDL, shipped with the phone maker's services).
package com.opendevice.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenDeviceIdService extends IInterface {

    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdService {
        private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object when it runs in this process; null when no such service answered. */
        public static OpenDeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OpenDeviceIdService) {
                return (OpenDeviceIdService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
