/*
 * Holds one process-wide instance that gives the library a single entry point for network state:
 * the current connection type, change listeners, and IP and MAC lookups. createInst must run
 * before getInst, any query method or any ConnectivityType.param() call. Its constructor fills the
 * type-to-parameter table and creates the _ConnMonitor and _ConnProp singletons, and every query
 * method forwards to those. freeInstIf frees them again, so calls to createInst and freeInstIf
 * must come in pairs. ConnectivityParam links each type except NONE to its ConnectivityManager
 * type value and to the lowercase interface-name prefixes used to recognise it.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity._ConnMonitor;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity._ConnProp;

import java.util.HashMap;
import java.util.Locale;

public class ConnectivityMgr {
    private String tag() {
        return LogEx.tag(this);
    }

    /*
        external static var
     */
    public static void createInst() {
        // Creating a second instance without freeing the first is a logic error.
        AssertEx.logic(mInst == null);
        mInst = new ConnectivityMgr();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            // mInst is cleared before closeObj runs, so haveInst() already reports false while the
            // helper singletons are freed, and a repeated call does nothing.
            ConnectivityMgr bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static ConnectivityMgr getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    /*
        external class
     */
    public interface IConnectivityListener {
        void onConnectivityChanged(ConnectivityType emType);
    }

    /*
        inner class
     */
    public enum ConnectivityType {
        NONE, ETHERNET, WIFI, MOBILE, PPPOE;

        /**
         * Reads the table of the live instance, so it fails its assertion when no instance exists,
         * and for NONE, which has no entry; for example, WIFI.param().mSdkVal is
         * ConnectivityManager.TYPE_WIFI.
         */
        @NonNull
        public ConnectivityParam param() {
            AssertEx.logic(this != NONE);
            ConnectivityParam connParam = getInst().mParams.get(this);
            AssertEx.logic("invalid type: " + this, connParam != null);
            return connParam;
        }
    }

    public static class ConnectivityParam {
        /**
         * ConnectivityManager TYPE_* value for this type; for PPPOE it is -1 when TYPE_PPPOE could
         * not be read.
         */
        public final int mSdkVal;
        /**
         * Lowercase prefixes compared with interface names; a type may have several, as MOBILE
         * does.
         */
        private final String[] mNiNamePrefixes;

        public ConnectivityParam(int sdkVal, String... niNamePrefixes) {
            mSdkVal = sdkVal;
            mNiNamePrefixes = niNamePrefixes;
        }

        @Override
        public String toString() {
            String desc = "";
            for (String iter : mNiNamePrefixes) {
                desc += iter + " ";
            }

            return "[sdk val: " + mSdkVal + ", interface name: " + desc + "]";
        }

        /**
         * Only the name is lowercased before startsWith, so prefixes must be lowercase, as every
         * prefix in initConnectivityItems is; "WLAN0" matches the WIFI entry, and null or ""
         * returns false.
         */
        public boolean isNetworkInterfaceNameMatch(String niName) {
            boolean bSucc = false;
            if (StrUtil.isValidStr(niName)) {
                // search the prefix table
                boolean bFound = false;
                for (String iter : mNiNamePrefixes) {
                    if (niName.toLowerCase(Locale.US).startsWith(iter)) {
                        bFound = true;
                        break;
                    }
                }

                if (bFound) {
                    bSucc = true;
                }
            }
            return bSucc;
        }
    }

    /*
        implement
     */
    // -- static var
    private static ConnectivityMgr mInst;

    // -- var
    private ConnectivityManager mCM;

    private HashMap<ConnectivityType, ConnectivityParam> mParams;

    // -- func
    private ConnectivityMgr() {
        LogEx.i(tag(), "hit");
        // Order matters: mCM must be set before initConnectivityItems reads TYPE_PPPOE from it,
        // and the table must be filled before the helper singletons are created.
        mCM = (ConnectivityManager) SharelibCtx.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        mParams = new HashMap<>();
        initConnectivityItems();
        _ConnMonitor.createInst();
        _ConnProp.createInst();
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        // Frees the helpers in the reverse of their creation order.
        _ConnProp.freeInstIf();
        _ConnMonitor.freeInstIf();
    }

    public void registerConnectivityListener(IConnectivityListener listener) {
        _ConnMonitor.getInst().registerListener(listener);
    }

    public void unregisterConnectivityListenerIf(IConnectivityListener listener) {
        _ConnMonitor.getInst().unregisterListenerIf(listener);
    }

    public ConnectivityType getCurrentConnectivity() {
        return _ConnMonitor.getInst().getCurrentConnectivity();
    }

    public boolean haveConnectivty() {
        return getCurrentConnectivity() != ConnectivityType.NONE;
    }

    public String getIPAddress(ConnectivityType emConnType) {
        return _ConnProp.getInst().getIPAddress(emConnType);
    }

    /**
     * Returns "" without querying when there is no connection.
     */
    public String getIPAddressOfCurrentConnectivity() {
        String ip = "";
        ConnectivityType emType = getCurrentConnectivity();
        if (emType != ConnectivityType.NONE) {
            ip = getIPAddress(emType);
        }
        return ip;
    }

    public String getMacAddress(ConnectivityType emConnType) {
        return _ConnProp.getInst().getMacAddress(emConnType);
    }

    public String getMacAddressOfCurrentConnectivity() {
        String mac = "";
        ConnectivityType emType = getCurrentConnectivity();
        if (emType != ConnectivityType.NONE) {
            mac = getMacAddress(emType);
        }
        return mac;
    }


    private void initConnectivityItems() {
        // NONE gets no entry, which is why param() rejects it.
        mParams.put(ConnectivityType.ETHERNET, new ConnectivityParam(ConnectivityManager.TYPE_ETHERNET, "eth"));
        mParams.put(ConnectivityType.WIFI, new ConnectivityParam(ConnectivityManager.TYPE_WIFI, "wlan"));
        mParams.put(ConnectivityType.MOBILE, new ConnectivityParam(ConnectivityManager.TYPE_MOBILE, "rmnet", "ccmni"));
        mParams.put(ConnectivityType.PPPOE, new ConnectivityParam(getPppoeSdkVal(), "ppp"));
    }

    private int getPppoeSdkVal() {
        int pppoeSdkVal = -1;
        try {
            // Read by reflection so that a platform without the field does not stop construction;
            // either exception is only logged and -1 is kept.
            pppoeSdkVal = ReflectUtil.getInt(mCM, mCM.getClass(), "TYPE_PPPOE");
        } catch (IllegalAccessException | NoSuchFieldException e) {
            LogEx.w(tag(), "get TYPE_PPPOE failed");
        }

        LogEx.i(tag(), "pppoe sdk value is: " + pppoeSdkVal);
        return pppoeSdkVal;
    }

}
