/*
 * Holds an application Context in static fields and exposes the app's version name and code, plus
 * helpers that send broadcasts and start services or activities through that context.
 * createInstance must run first: until then getInstance returns null, and every method that uses
 * the context would fail.
 */
package com.yunos.videochat.base.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

public class BaseEntity {
    private static final String TAG = "BaseEntity";
    private static BaseEntity mBaseEntity = null;
    protected static Context mCtx = null;

    public static void createInstance(Context context) {
        if (mBaseEntity == null) {
            mBaseEntity = new BaseEntity();
        }
        // The context is replaced on every call, even when the instance already exists.
        mCtx = context;
    }

    BaseEntity() {
    }

    public static BaseEntity getInstance() {
        return mBaseEntity;
    }

    public void onTerminate() {
        Log.i(TAG, "onTerminate");
    }

    public String getVersion() {
        String version = "";
        try {
            PackageInfo info = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
            Log.v(TAG, info.packageName + " vn:" + info.versionName + " vc:" + info.versionCode);
            // If the package lookup fails, the empty string set above is returned.
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getInfo() {
        // For example, version "2.1" on a device whose model is "X1" gives "2.1-X1".
        return getVersion() + "-" + Build.MODEL;
    }

    public String getVersionCode() {
        // Returns "1" when the package lookup fails.
        String version = "1";
        try {
            PackageInfo info = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public void sendBroadcast(Intent intent) {
        mCtx.sendBroadcast(intent);
    }

    public void startService(Intent intent) {
        mCtx.startService(intent);
    }

    public void startActivity(Intent intent) {
        mCtx.startActivity(intent);
    }

    public Context getApplicationContext() {
        return mCtx;
    }
}
