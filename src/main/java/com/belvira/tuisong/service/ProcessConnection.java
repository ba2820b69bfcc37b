/*
 * A Binder interface with no methods, written in the AIDL Stub and Proxy pattern. Stub is the
 * local binder that KeepLifeService and GuardService return from onBind. asInterface turns an
 * IBinder into a ProcessConnection: it returns the local object in the same process and wraps a
 * remote binder in Proxy otherwise.
 */
package com.belvira.tuisong.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection extends IInterface {
    public static abstract class Stub extends Binder implements ProcessConnection {
        /**
         * Both sides must use the same descriptor string. It is the key for queryLocalInterface
         * and the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.belvira.tuisong.service.ProcessConnection";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it directly
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessConnection asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ProcessConnection))) {
                return ((ProcessConnection) iin);
            }
            return new ProcessConnection.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Only the interface query is answered here. Every other code goes to Binder's
                // default handling, since the interface defines no calls.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }

            }
        }

        /**
         * Wraps a remote binder and offers nothing beyond returning that binder and the
         * descriptor.
         */
        private static class Proxy implements ProcessConnection {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


        }


    }

}
