/*
 * Defines a Binder contract that delivers the result of an asynchronous number fetch or number
 * check back to a listener, possibly in another process. Stub sits on the listener's side: it
 * reads each incoming transaction's arguments and dispatches them to onNumberGet or
 * onNumberVerify. Proxy sits on the caller's side and writes the same arguments, in the same
 * order, into a Parcel before a blocking transact. Both sides must agree on the descriptor, the
 * transaction codes and the argument order, or calls fail or decode the wrong values.
 */
package com.yunos.videochat.base.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Binder interface for getting or verifying number asynchronously
 */
public interface INumberListener extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements INumberListener {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.yunos.videochat.base.aidl.INumberListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INumberListener interface,
         * generating a proxy if needed.
         */
        public static INumberListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process returns the local object directly, so calls skip
            // parceling; only a remote binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && ((iin instanceof INumberListener))) {
                return ((INumberListener) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
            // Lets a remote side ask which interface this binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onNumberGet: {
                // enforceInterface throws if the caller's interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.onNumberGet(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onNumberVerify: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the string and then the int, matching the order in which
                // Proxy.onNumberVerify writes them.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                this.onNumberVerify(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INumberListener {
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

            @Override
            public void onNumberGet(String num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(num);
                    // Flags 0 make this a two-way call: the caller blocks until the remote method
                    // returns, and readException then rethrows any exception the remote side
                    // reported.
                    mRemote.transact(Stub.TRANSACTION_onNumberGet, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNumberVerify(String num, int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(num);
                    _data.writeInt(result);
                    mRemote.transact(Stub.TRANSACTION_onNumberVerify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so their order must match on both ends of
         * the connection.
         */
        static final int TRANSACTION_onNumberGet = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onNumberVerify = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * asynchronous number getting callback
     */
    public void onNumberGet(String num) throws RemoteException;

    /**
     * asynchronous number verifying callback
     */
    public void onNumberVerify(String num, int result) throws RemoteException;

}
