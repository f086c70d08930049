package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.LinkedList;

/* watches the connectivity broadcast and tells the listeners when the connectivity type changes */
public class _ConnMonitor {
    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(mInst == null);
        mInst = new _ConnMonitor();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            _ConnMonitor bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static _ConnMonitor getInst() {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    private static _ConnMonitor mInst;

    private ConnectivityManager mCM;
    private ConnectivityMgr.ConnectivityType mLastType;
    /**
     * A plain list without locking; the receiver walks it on the main thread.
     */
    private LinkedList<ConnectivityMgr.IConnectivityListener> mListeners = new LinkedList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts registered without a handler arrive on the main thread, so listeners are
            // called there.
            ConnectivityMgr.ConnectivityType emType = getCurrentConnectivity();
            LogEx.i(tag(), "connectivity: " + emType + ", last: " + mLastType);
            // Listeners hear only a change of type; mLastType starts null, so the first broadcast
            // always notifies.
            if (emType != mLastType) {
                mLastType = emType;
                /* in case that listeners are removed in their call */
                for (Object iter : mListeners.toArray()) {
                    ((ConnectivityMgr.IConnectivityListener) iter).onConnectivityChanged(emType);
                }
            }
        }
    };

    private _ConnMonitor() {
        LogEx.i(tag(), "hit");
        mCM = (ConnectivityManager) SharelibCtx.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs SharelibCtx set before createInst.
        SharelibCtx.ctx().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        // Unregistered first so no broadcast reaches the listeners while the emptiness check runs.
        SharelibCtx.ctx().unregisterReceiver(mReceiver);
        /* assert listener list has been empty */
        AssertEx.checkEmptyArr(mListeners.toArray(), getClass().getName());
    }

    public void registerListener(ConnectivityMgr.IConnectivityListener listener) {
        AssertEx.logic(listener != null);
        // Registering the same listener twice fails the assertion.
        AssertEx.logic("duplicated register", !mListeners.contains(listener));
        mListeners.add(listener);
        /* notify current state to the new listener! */
        listener.onConnectivityChanged(getCurrentConnectivity());
    }

    public void unregisterListenerIf(ConnectivityMgr.IConnectivityListener listener) {
        AssertEx.logic(listener != null);
        // Removing a listener that is not registered does nothing.
        mListeners.remove(listener);
    }

    public ConnectivityMgr.ConnectivityType getCurrentConnectivity() {
        ConnectivityMgr.ConnectivityType emType = ConnectivityMgr.ConnectivityType.NONE;
        // Null when there is no active network, which reports NONE.
        NetworkInfo ni = mCM.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            for (ConnectivityMgr.ConnectivityType iter : ConnectivityMgr.ConnectivityType.values()) {
                // Maps the platform type through each type's mSdkVal; a connected network matching
                // no type also reports NONE.
                if (iter != ConnectivityMgr.ConnectivityType.NONE && iter.param().mSdkVal == ni.getType()) {
                    emType = iter;
                    break;
                }
            }
        }
        return emType;
    }
}
