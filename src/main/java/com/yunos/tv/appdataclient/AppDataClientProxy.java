/*
 * Keeps one process-wide connection to a remote AppDataClient service through the enum singleton
 * INSTANCE. start binds the service and remembers the context; when the connection arrives, the
 * binder is wrapped and this app's package is registered. sendData forwards AppData only while
 * started and connected. stop unregisters the package, clears the context and unbinds. isStart
 * makes a repeated start or stop only log a warning.
 */
package com.yunos.tv.appdataclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public enum AppDataClientProxy {
    INSTANCE;
    private static final String TAG = AppDataClientProxy.class.getSimpleName();
    /**
     * Vc PackageName....
     */
    public final String VC_PACKAGE_NAME = "com.yunos.tv.videochat";
    /**
     * Sf PackageName....
     */
    public final String SF_PACKAGE_NAME = "com.yunos.tv.safehome";
    /**
     * Wp PackageName....
     */
    public final String WP_PACKAGE_NAME = "com.yunos.wp";
    /**
     * volatile, so a change made by start or stop on one thread is seen by sendData on another.
     */
    private volatile boolean isStart = false;
    private Context context = null;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "app data client have connected to server");
            appDataClient = AppDataClient.Stub.asInterface(service);
            // context is read into a local once, so the check and the call use the same value even
            // if stop clears the field in between.
            Context ctx = context;
            if (ctx != null) {
                registerApp(ctx);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "app data client have disconnected from server");
        }
    };
    private AppDataClient appDataClient = null;

    /**
     * bind to the app data server..
     */
    public void start(Context context) {
        Log.d(TAG, "start bind app data server");
        if (!isStart) {
            if (context != null) {
                this.context = context;
                // Binds by action string; from API 21 the intent is limited to this app's own
                // package, because implicit service intents are rejected there.
                Intent intent = new Intent("com.yunos.aidl.tfw");
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    Log.w(TAG, "android version is " + android.os.Build.VERSION.SDK_INT + ", setPackage to intent");
                    intent.setPackage(context.getPackageName());
                }
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                isStart = true;
                // On a first start the client is normally still null, so this does nothing, and
                // registration happens in onServiceConnected instead.
                registerApp(context);
            } else {
                Log.w(TAG, "context is null");
            }
        } else {
            Log.w(TAG, "client is started");
        }
    }

    /**
     * register the app with the connected app data server
     */
    private void registerApp(Context context) {
        // Skipped without notice until the service has connected.
        if (appDataClient != null) {
            try {
                appDataClient.registerApp(context.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * unbind from the app data server
     */
    public void stop(Context context) {
        Log.d(TAG, "unbind app data server");
        if (isStart) {
            if (context != null) {
                // State is cleared before the remote unregister call and the unbind.
                isStart = false;
                this.context = null;
                if (appDataClient != null) {
                    try {
                        appDataClient.unRegisterApp(context.getPackageName());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                context.unbindService(conn);
            } else {
                Log.w(TAG, "contextt is null");
            }
        } else {
            Log.w(TAG, "client is not started");
        }
    }

    /**
     * send data ...
     */
    public void sendData(AppData appData) {
        // Data sent before the service connects is dropped, and the remote boolean result is not
        // checked.
        if (isStart) {
            if (appDataClient != null) {
                try {
                    appDataClient.setAppData(context.getPackageName(), appData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
