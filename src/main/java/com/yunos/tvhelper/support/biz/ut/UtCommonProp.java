package com.yunos.tvhelper.support.biz.ut;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.biz.taid.TaidMgr;

/**
 * the properties every UT hit of the application carries: taid, version, ttid and env
 */
public class UtCommonProp {
    private static final String[] KEYS = {"taid", "app_ver", "ttid", "env"};

    private static UtCommonProp mInst;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new UtCommonProp();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            UtCommonProp bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    private UtCommonProp() {
        // Without Ut the sdk is not set up; nothing is set here, and closeObj skips removal for
        // the same reason.
        if (!Ut.haveInst()) {
            LogEx.i(tag(), "ut not initialized");
            return;
        }

        // Kept in the order of KEYS; the two arrays must stay aligned.
        String[] vals = {
                TaidMgr.getInst().getTaid(),
                LegoApp.verName(),
                LegoApp.cfg().TTID,
                LegoApp.env().name()
        };
        for (int i = 0; i < KEYS.length; i++) {
            // A null value is skipped, not set.
            if (null != vals[i]) {
                tracker().setGlobalProperty(KEYS[i], vals[i]);
            }
        }
    }

    private void closeObj() {
        if (Ut.haveInst()) {
            for (String key : KEYS) {
                // All keys are removed, including any skipped for a null value.
                tracker().removeGlobalProperty(key);
            }
        }
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }
}
