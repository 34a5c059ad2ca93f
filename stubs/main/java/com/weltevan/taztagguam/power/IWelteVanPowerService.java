/*
 * Stand-in (stubs/): the tablet's power service interface, in the shape an AIDL compiler gives it.
 * The service behind it belongs to the device, not to this program.
 */
package com.weltevan.taztagguam.power;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that reads and sets a boolean state for a peripheral named by a string.
 * Stub.onTransact checks the descriptor token, reads the name and, for setState, an int flag,
 * calls the matching method and replies 1 or 0. asInterface gives the local object when the
 * descriptor matches, otherwise a Proxy that writes the same parcels and reads that reply.
 */
public interface IWelteVanPowerService extends IInterface
{
    boolean getState(String periph) throws RemoteException;

    boolean setState(String periph, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IWelteVanPowerService
    {
        private static final String DESCRIPTOR = "com.weltevan.taztagguam.power.IWelteVanPowerService";
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setState = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWelteVanPowerService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWelteVanPowerService)
                return (IWelteVanPowerService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code != TRANSACTION_getState && code != TRANSACTION_setState)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            String periph = data.readString();
            boolean result = code == TRANSACTION_getState ? getState(periph) : setState(periph, data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements IWelteVanPowerService
        {
            private final IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public boolean getState(String periph) throws RemoteException
            {
                return call(TRANSACTION_getState, periph, null);
            }

            @Override
            public boolean setState(String periph, boolean enable) throws RemoteException
            {
                return call(TRANSACTION_setState, periph, enable);
            }

            private boolean call(int code, String periph, Boolean enable) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(periph);
                    if (enable != null)
                        data.writeInt(enable ? 1 : 0);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
