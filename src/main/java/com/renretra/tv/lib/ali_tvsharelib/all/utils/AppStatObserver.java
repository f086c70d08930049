/*
 * Works out whether the app is in the foreground from activity resume and pause callbacks, and
 * tells registered listeners when that changes. Each callback records whether an activity is on
 * top and reschedules one delayed check on mHandler: 100 ms after a resume, 3000 ms after a pause.
 * The check compares the recorded flag with the last reported state in mIsForeground and notifies
 * only on a change. createInst builds the single instance and registers the lifecycle callbacks;
 * freeInstIf removes them and cancels any pending check.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.LinkedList;

public class AppStatObserver {
    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(mInst == null);
        mInst = new AppStatObserver();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            AppStatObserver bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static AppStatObserver getInst() {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    public static boolean haveInst() {
        return (mInst != null);
    }

    private static AppStatObserver mInst;

    /* constructor */
    private static final int DELAY_CHECK_BG_DURATION = 3000;
    private static final int DELAY_CHECK_FG_DURATION = 100;
    private Handler mHandler;
    /**
     * Null until the first delayed check runs, meaning no state has been reported yet.
     */
    private Boolean mIsForeground;

    private AppStatObserver() {
        LogEx.i(tag(), "hit");
        // A Handler built with no arguments uses the creating thread's Looper, so createInst must
        // run on a thread that has one, and the checks run on that thread; SharelibCtx.ctx() must
        // also be the Application object, or the cast below throws.
        mHandler = new Handler();
        ((Application) SharelibCtx.ctx()).registerActivityLifecycleCallbacks(mActivityLifeCb);
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        mHandler.removeCallbacks(mDelayCheckRunnable);
        ((Application) SharelibCtx.ctx()).unregisterActivityLifecycleCallbacks(mActivityLifeCb);
        /* assert listener list has been empty */
        AssertEx.checkEmptyArr(mListeners.toArray(), getClass().getName());
    }

    /* listener list */
    public interface IAppStatListener {
        void onAppForeground();

        void onAppBackground();
    }

    private LinkedList<IAppStatListener> mListeners = new LinkedList<>();

    public void registerListener(IAppStatListener listener) {
        AssertEx.logic(listener != null);
        AssertEx.logic("duplicated register", !mListeners.contains(listener));
        mListeners.add(listener);
        /* notify current state to the new listener! */
        if (mIsForeground != null) {
            if (mIsForeground) {
                listener.onAppForeground();
            } else {
                listener.onAppBackground();
            }
        }
    }

    public void unregisterListenerIf(IAppStatListener listener) {
        AssertEx.logic(listener != null);
        mListeners.remove(listener);
    }

    /* activity life cb */
    private boolean mHaveTopActivity;

    private Application.ActivityLifecycleCallbacks mActivityLifeCb = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mHaveTopActivity = true;
            // Removing the pending check before posting keeps at most one check queued, so only
            // the latest resume or pause decides the outcome.
            mHandler.removeCallbacks(mDelayCheckRunnable);
            mHandler.postDelayed(mDelayCheckRunnable, DELAY_CHECK_FG_DURATION);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mHaveTopActivity = false;
            mHandler.removeCallbacks(mDelayCheckRunnable);
            // The longer delay absorbs switches between activities: when A pauses and B resumes
            // shortly after, the 3000 ms check is replaced by a 100 ms one that sees
            // mHaveTopActivity true, so no change is reported.
            mHandler.postDelayed(mDelayCheckRunnable, DELAY_CHECK_BG_DURATION);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private Runnable mDelayCheckRunnable = new Runnable() {
        @Override
        public void run() {
            final boolean bIsForeground = mHaveTopActivity;
            final boolean bNeedNotfy =
                    (mIsForeground == null) ? true : (mIsForeground.booleanValue() != bIsForeground);
            mIsForeground = bIsForeground;     // update member
            if (bNeedNotfy) {
                LogEx.i(tag(), "is foreground: " + String.valueOf(mIsForeground));
                /* in case that listeners are removed in their call */
                if (mIsForeground) {
                    for (Object iter : mListeners.toArray()) {
                        ((IAppStatListener) iter).onAppForeground();
                    }
                } else {
                    // Background notices go out in reverse registration order, while foreground
                    // notices go out in registration order.
                    Object[] arr = mListeners.toArray();
                    for (int idx = arr.length - 1; idx >= 0; idx--) {
                        ((IAppStatListener) arr[idx]).onAppBackground();
                    }
                }
            }
        }
    };
}
