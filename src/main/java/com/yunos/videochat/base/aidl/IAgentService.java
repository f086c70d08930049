package com.yunos.videochat.base.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Binder interface of the agent service: getting and verifying the number, foreground state
 */
public interface IAgentService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAgentService {

        /**
         * Serves both as the interface token and as the key for local lookup; both processes must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.yunos.videochat.base.aidl.IAgentService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAgentService interface,
         * generating a proxy if needed.
         */
        public static IAgentService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A caller in the same process gets the object itself, with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The type check keeps another interface registered under this descriptor from being
            // cast.
            if (iin != null && ((iin instanceof IAgentService))) {
                return ((IAgentService) iin);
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
            case INTERFACE_TRANSACTION: {
                // Answers a descriptor query with this interface's name.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getNumber: {
                // Rejects a parcel whose interface token differs.
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getNumber();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getNumberAsync: {
                data.enforceInterface(DESCRIPTOR);
                // A null binder gives a null listener.
                INumberListener _arg0 = INumberListener.Stub.asInterface(data.readStrongBinder());
                this.getNumberAsync(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_verifyNumberAsync: {
                data.enforceInterface(DESCRIPTOR);
                // Read in the order the proxy writes: the number, then the listener.
                String _arg0 = data.readString();
                INumberListener _arg1 = INumberListener.Stub.asInterface(data.readStrongBinder());
                this.verifyNumberAsync(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startForground: {
                data.enforceInterface(DESCRIPTOR);
                this.startForground();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopForeground: {
                data.enforceInterface(DESCRIPTOR);
                this.stopForeground();
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAgentService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder, not this proxy.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call wait for the reply, so even the Async methods block
                    // until the remote method returns; results come later through the listener.
                    mRemote.transact(Stub.TRANSACTION_getNumber, _data, _reply, 0);
                    // Rethrows here an exception the remote side wrote into the reply.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getNumberAsync(INumberListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getNumberAsync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void verifyNumberAsync(String num, INumberListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(num);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_verifyNumberAsync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startForground() throws RemoteException {
                call(Stub.TRANSACTION_startForground);
            }

            @Override
            public void stopForeground() throws RemoteException {
                call(Stub.TRANSACTION_stopForeground);
            }

            /**
             * Shared by the calls that take no argument and return nothing.
             */
            private void call(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The code number, not the name, identifies a call across processes, so reordering changes
         * which method a peer invokes.
         */
        static final int TRANSACTION_getNumber = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getNumberAsync = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_verifyNumberAsync = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startForground = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stopForeground = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * the stored number, null when there is none yet
     */
    public String getNumber() throws RemoteException;

    /**
     * get the number, from the number server when none is stored; the result comes to the listener
     */
    public void getNumberAsync(INumberListener listener) throws RemoteException;

    /**
     * verify a number with the number server; the result comes to the listener
     */
    public void verifyNumberAsync(String num, INumberListener listener) throws RemoteException;

    /**
     * bring the service to the foreground (calls from the service's own process only)
     */
    public void startForground() throws RemoteException;

    /**
     * take the service out of the foreground (calls from the service's own process only)
     */
    public void stopForeground() throws RemoteException;

}
