/*
 * Keeps a process-wide list of permission-change listeners behind a single instance that
 * createInst builds, getInst returns and freeInstIf tears down. Each listener is called once when
 * it registers and again on every notifyChanged. The observer holds no permission state itself, so
 * listeners must read the current state in their callback.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.permission;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.LinkedList;

public class PermissionObserver {
    private String tag() { return LogEx.tag(this); }

    public static void createInst() {
        AssertEx.logic(mInst == null);
        mInst = new PermissionObserver();
    }
    public static void freeInstIf() {
        if(mInst != null) {
            // The static field is cleared before closeObj runs, so getInst fails and haveInst
            // reports false during teardown.
            PermissionObserver bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }
    public static PermissionObserver getInst() {
        AssertEx.logic(mInst != null);
        return mInst;
    }
    public static boolean haveInst() { return (mInst != null); }
    private static PermissionObserver mInst;

    /* constructor */
    private PermissionObserver() {
    }
    /**
     * closeObj only checks: listeners still registered are logged and trip a logic assertion, but
     * they are not removed.
     */
    private void closeObj() {
        /* assert listener list has been empty */
        AssertEx.checkEmptyArr(mListeners.toArray(), getClass().getName());
    }

    /* listener list */
    public void registerListener(PermissionDef.IPermissionChangeListener listener) {
        AssertEx.logic(listener != null);
        // Registering the same listener twice is a logic error, while unregisterListenerIf ignores
        // a listener that is not registered.
        AssertEx.logic("duplicated register", !mListeners.contains(listener));
        mListeners.add(listener);
        /* notify current state to the new listener! */
        listener.onPermissionChanged();
    }
    public void unregisterListenerIf(PermissionDef.IPermissionChangeListener listener) {
        AssertEx.logic(listener != null);
        mListeners.remove(listener);
    }
    public void notifyChanged() {
        LogEx.i(tag(), "hit");
        /* in case that listeners are removed in their call */
        Object[] safeListeners = mListeners.toArray();
        // Listeners are called in registration order; a listener added during the loop is not
        // called this round.
        for(Object iter: safeListeners) {
            PermissionDef.IPermissionChangeListener perstListener = (PermissionDef.IPermissionChangeListener)iter;
            perstListener.onPermissionChanged();
        }
    }
    private LinkedList<PermissionDef.IPermissionChangeListener> mListeners = new LinkedList<>();
}
