/*
 * Holds process-wide app state in static fields: the application context, the configuration, a
 * shared Handler, and the activities most recently resumed and paused. init stores the context and
 * configuration, registers lifecycle callbacks, then creates the bundle manager and loads bundles;
 * freeIf undoes these steps in reverse order. ctx, verCode and verName assert that their values
 * are set and valid, so they belong between init and freeIf. The app label, icon and beta check
 * are read from the package manager on each call.
 */
package com.yunos.lego;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

@SuppressLint("StaticFieldLeak")
public class LegoApp
{
    // *************** implement **************

    private static Handler mHandler = new Handler();

    // app context
    private static Context mCtx;

    // app cfg
    private static LegoAppDef.LegoAppCfg mAppCfg;

    /**
     * Last paused activity; it is cleared only when that same activity is destroyed, so it can
     * refer to an activity that is no longer in front.
     */
    private static Activity mPreActivity;

    // top activity
    private static Activity mTopActivity;

    /**
     * Keeps mTopActivity non-null only between a resume and the next pause, which is what
     * haveTopActivity reports.
     */
    private static Application.ActivityLifecycleCallbacks mLifecycleCb = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle)
        {
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            mTopActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            // The pausing activity is recorded as previous before top is cleared.
            mPreActivity = activity;
            mTopActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            // Compared by reference, so destroying some other activity leaves the previous one in
            // place.
            if (activity == mPreActivity)
            {
                mPreActivity = null;
            }
        }
    };

    // *************** interface **************

    public static void init(final Context ctx, final LegoAppDef.LegoAppCfg appCfg)
    {
        // Both arguments are required; a second init trips the assertion in createInst because a
        // manager already exists.
        AssertEx.logic(ctx != null);
        AssertEx.logic(appCfg != null);
        LogEx.i("", "hit, app cfg: " + appCfg);

        // ctx is later cast to Application, so it must be the Application object and not an
        // activity or another context.
        mCtx = ctx;
        mAppCfg = appCfg;

        ((Application)mCtx).registerActivityLifecycleCallbacks(mLifecycleCb);

        // Bundles load last because the manager reads assets and loads classes through ctx(),
        // which must already be set.
        LegoBundleMgr.createInst();
        LegoBundleMgr.getInst().load();
    }

    public static void freeIf()
    {
        LogEx.i("", "hit");

        // Bundles are stopped and destroyed before the manager is freed, since closeObj asserts
        // that both bundle collections are empty.
        if (LegoBundleMgr.haveInst())
        {
            LegoBundleMgr.getInst().unload();
        }

        LegoBundleMgr.freeInstIf();

        ((Application)mCtx).unregisterActivityLifecycleCallbacks(mLifecycleCb);

        // After this, ctx() asserts and cfg() returns null until init runs again.
        mAppCfg = null;
        mCtx = null;
    }

    public static @NonNull Context ctx()
    {
        AssertEx.logic(mCtx != null);
        return mCtx;
    }

    public static int verCode()
    {
        AssertEx.logic(cfg().VER_CODE > 0);
        return cfg().VER_CODE;
    }

    public static String verName()
    {
        AssertEx.logic(StrUtil.isValidStr(cfg().VER_NAME));
        return cfg().VER_NAME;
    }

    public static String appName()
    {
        return ctx().getPackageManager().getApplicationLabel(appInfo()).toString();
    }

    public static boolean isBetaVer()
    {
        // Beta is detected by the substring ".beta" anywhere in the app label; for example, a
        // label ending in ".beta" returns true.
        return appName().contains(".beta");
    }

    public static int appIcon()
    {
        return appInfo().icon;
    }

    public static LegoAppDef.LegoAppEnv env()
    {
        // mAppCfg is not asserted here, so a call before init or after freeIf throws
        // NullPointerException.
        return mAppCfg.APP_ENV;
    }

    // switches an online env to the prepare env
    public static void forcePrepareEnv()
    {
        if (LegoAppDef.LegoAppEnv.ONLINE == env())
        {
            LogEx.i("", "force to prepare env");
            // Changes the shared config object in place, so later env() calls and any other holder
            // of the same LegoAppCfg see PREPARE.
            mAppCfg.APP_ENV = LegoAppDef.LegoAppEnv.PREPARE;
        }
    }

    public static LegoAppDef.LegoAppCfg cfg()
    {
        return mAppCfg;
    }

    public static Handler handler()
    {
        return mHandler;
    }

    public static boolean haveTopActivity()
    {
        return (mTopActivity != null);
    }

    public static @Nullable Activity preActivity()
    {
        return mPreActivity;
    }

    // *************** private **************

    private static ApplicationInfo appInfo()
    {
        PackageManager pm = ctx().getPackageManager();
        ApplicationInfo ai = null;
        try
        {
            ai = pm.getApplicationInfo(ctx().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If AssertEx.logic returns, ai stays null and is returned as it is.
            AssertEx.logic("get application info failed: " + e.toString(), false);
        }
        return ai;
    }
}
