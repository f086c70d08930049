/*
 * Application subclass that, at process start, registers itself as the shared-library context,
 * sets up logging under the "Vchat" name, and initializes the LegoApp framework with a fixed
 * online configuration. On termination it logs the process name and asks LegoApp to free itself.
 */
package com.yunos.videochat.phone;

import android.app.Application;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppDef;

public class MyApplication extends Application {
    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered first, before logging and LegoApp init run later in this method.
        SharelibCtx.setCtx(this);
        LogEx.init("Vchat");
        LogEx.i(tag(), "hit, process: " + ProcUtil.getMyProcName());

        LegoAppDef.LegoAppCfg cfg = new LegoAppDef.LegoAppCfg();
        cfg.APP_ENV = LegoAppDef.LegoAppEnv.ONLINE;
        cfg.VER_CODE = 2100200000;
        cfg.VER_NAME = "2.0.0";
        cfg.TTID = "android-videochat@2.0.0";
        // All four module flags get the same status, available and needing init, so LegoApp.init
        // receives each of them in that state.
        cfg.MSTAT_SECGUARD = LegoAppDef.LegoModStat.AVAIL_AND_NEEDINIT;
        cfg.MSTAT_UT = LegoAppDef.LegoModStat.AVAIL_AND_NEEDINIT;
        cfg.MSTAT_MTOP = LegoAppDef.LegoModStat.AVAIL_AND_NEEDINIT;
        cfg.MSTAT_NETWORKSDK = LegoAppDef.LegoModStat.AVAIL_AND_NEEDINIT;
        LegoApp.init(this, cfg);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LogEx.i(tag(), "hit, process: " + ProcUtil.getMyProcName());
        LegoApp.freeIf();
    }
}
