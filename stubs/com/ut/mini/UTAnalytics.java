/*
 * Stands in for UTAnalytics of the UT analytics SDK (Alibaba's user tracking, not to be had): keeps the
 * application it is given and the default tracker, which records what it is sent.
 */
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker mDefaultTracker = new UTTracker();
    private Application mApp;
    private boolean mAutoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    /* appInfo: the SDK's application description; its callers pass none */
    public synchronized void setAppApplicationInstance(Application app, Object appInfo) {
        mApp = app;
    }

    public synchronized void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
