/*
 * Sets up and tears down the shared utility singletons when the bundle is created and destroyed.
 * Creation starts the share-library modules first, then the config, security guard and
 * shared-preference managers. Destruction walks the same list backwards, so each object is freed
 * while everything it was built on still exists.
 */
package com.yunos.tvhelper.utils;

import com.renretra.tv.lib.ali_tvsharelib.all.arp.ArpTable;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.AsynSockModule;
import com.renretra.tv.lib.ali_tvsharelib.all.permission.PermissionObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AppStatObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.utils.securityguard.SecGuard;
import com.yunos.tvhelper.utils.sharedpreference.SpMgr;

class UtilsBu extends LegoBundle {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        // Must run before AppCfgs.createInst, because the AppCfgs constructor registers with
        // PermissionObserver.
        sharelibs_init();
        AppCfgs.createInst();
        SecGuard.createInst();
        SpMgr.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        SpMgr.freeInstIf();
        SecGuard.freeInstIf();
        AppCfgs.freeInstIf();
        // Runs last because AppCfgs.freeInstIf unregisters from PermissionObserver, which this
        // step frees.
        sharelibs_freeIf();
    }

    private void sharelibs_init() {
        AsynSockModule.initModule();
        ConnectivityMgr.createInst();
        ArpTable.createInst();
        AppStatObserver.createInst();
        PermissionObserver.createInst();
    }

    private void sharelibs_freeIf() {
        PermissionObserver.freeInstIf();
        AppStatObserver.freeInstIf();
        ArpTable.freeInstIf();
        ConnectivityMgr.freeInstIf();
        AsynSockModule.freeModule();
    }
}
