/*
 * Lego bundle that builds and tears down the support services and hands them out through
 * ISupportApi. On create it sets network SDK logging, builds either Ut or UtDummy depending on a
 * config flag, and then builds TaidMgr; destroy frees them in reverse order. Start and stop
 * bracket the TaidMgr start and stop calls and the lifetime of UtCommonProp. Both accessors rely
 * on create having already run.
 */
package com.yunos.tvhelper.support.biz;

import anet.channel.util.ALog;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.support.api.ISupportApi;
import com.yunos.tvhelper.support.api.TaidPublic;
import com.yunos.tvhelper.support.api.UtPublic;
import com.yunos.tvhelper.support.biz.taid.TaidMgr;
import com.yunos.tvhelper.support.biz.ut.Ut;
import com.yunos.tvhelper.support.biz.ut.UtCommonProp;
import com.yunos.tvhelper.support.biz.ut.UtDummy;
import com.yunos.tvhelper.utils.cfg.AppCfgs;

class SupportBizBu extends LegoBundle implements ISupportApi {
    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        misc_init();

        // Exactly one of Ut and UtDummy exists after this, and ut() depends on that to have an
        // instance to return.
        if (LegoApp.cfg().MSTAT_UT.mNeedInit) {
            Ut.createInst();
        }
        else {
            UtDummy.createInst();
        }

        TaidMgr.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        TaidMgr.freeInstIf();

        UtDummy.freeInstIf();
        // Both are freed here because the bundle does not record which of the two was created, so
        // the freeInstIf variants are used.
        Ut.freeInstIf();

        misc_freeIf();
    }

    @Override
    protected void onBundleStart() {
        super.onBundleStart();

        if (TaidMgr.haveInst()) {
            TaidMgr.getInst().start();
        }

        UtCommonProp.createInst();
    }

    @Override
    protected void onBundleStop() {
        super.onBundleStop();

        UtCommonProp.freeInstIf();

        if (TaidMgr.haveInst()) {
            TaidMgr.getInst().stop();
        }
    }

    @Override
    public UtPublic.IUt ut() {
        return (Ut.haveInst() ? Ut.getInst() : UtDummy.getInst());
    }

    @Override
    public TaidPublic.ITaid taid() {
        // TaidMgr.getInst asserts that an instance exists, so this must be called between bundle
        // create and destroy.
        return TaidMgr.getInst();
    }

    private void misc_init() {
        if (LegoApp.cfg().MSTAT_NETWORKSDK.mNeedInit) {
            ALog.setUseTlog(false);
            ALog.setPrintLog(AppCfgs.getInst().isDevMode());
        }
    }

    private void misc_freeIf() {
    }
}
