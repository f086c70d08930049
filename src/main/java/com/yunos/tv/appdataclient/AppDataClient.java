/*
 * Defines a Binder IPC interface with three calls, registering a package, sending AppData for a
 * package and unregistering a package, each returning a boolean. Stub is the receiving side: it
 * decodes incoming transactions by code and dispatches them to the abstract methods. Proxy is the
 * calling side: it writes the interface token and arguments into a Parcel, transacts, and reads
 * back an exception marker and the result. Both sides must agree on the transaction codes, the
 * descriptor string and the argument order.
 */
package com.yunos.tv.appdataclient;

public interface AppDataClient extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.yunos.tv.appdataclient.AppDataClient {
        /**
         * Interface token written by Proxy and checked by enforceInterface in Stub, so both ends
         * need the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.yunos.tv.appdataclient.AppDataClient";

        public Stub() {
            // Attaching lets queryLocalInterface return this object when the caller is in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object directly when the binder lives in this process, which avoids
         * parceling; otherwise it wraps the binder in a Proxy, and a null binder gives null.
         */
        public static com.yunos.tv.appdataclient.AppDataClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.yunos.tv.appdataclient.AppDataClient))) {
                return ((com.yunos.tv.appdataclient.AppDataClient) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is Binder's descriptor query; replying with DESCRIPTOR
                // lets callers identify the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.registerApp(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAppData: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.yunos.tv.appdataclient.AppData _arg1;
                    // A leading int says whether AppData follows: 0 means null, and any other
                    // value means its fields come next.
                    if ((0 != data.readInt())) {
                        _arg1 = com.yunos.tv.appdataclient.AppData.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.setAppData(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_unRegisterApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.unRegisterApp(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must use the same numbers: registerApp is FIRST_CALL_TRANSACTION, setAppData
         * is that plus 1, and unRegisterApp is that plus 2.
         */
        static final int TRANSACTION_registerApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setAppData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unRegisterApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements com.yunos.tv.appdataclient.AppDataClient {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, whereas Stub returns itself.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean registerApp(java.lang.String packageName) throws android.os.RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // flags 0 makes this a two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_registerApp, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply before the result
                    // is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setAppData(java.lang.String packageName, com.yunos.tv.appdataclient.AppData data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Mirrors the read in Stub: the presence flag comes before the fields.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setAppData, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegisterApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_unRegisterApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public boolean registerApp(java.lang.String packageName) throws android.os.RemoteException;

    public boolean setAppData(java.lang.String packageName, AppData data) throws android.os.RemoteException;

    public boolean unRegisterApp(java.lang.String packageName) throws android.os.RemoteException;
}
