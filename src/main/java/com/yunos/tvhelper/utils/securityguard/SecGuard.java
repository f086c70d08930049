/*
 * Wraps the security guard SDK as an optional singleton. createInst builds it only when the app
 * config asks for the SDK, so callers of getInst should check haveInst first. The constructor
 * initializes the SDK and confirms that an app key can be read. The accessors then fetch the SDK
 * manager afresh on each call.
 */
package com.yunos.tvhelper.utils.securityguard;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppDef;

public class SecGuard {

    private static SecGuard mInst;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);

        // When mNeedInit is false, mInst stays null and freeInstIf later does nothing.
        if (LegoApp.cfg().MSTAT_SECGUARD.mNeedInit) {
            mInst = new SecGuard();
        }
    }

    public static void freeInstIf() {
        if (null != mInst) {
            SecGuard bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static SecGuard getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private SecGuard() {
        LogEx.i(tag(), "hit");

        // init sdk
        int ret = SecurityGuardManager.getInitializer().initialize(LegoApp.ctx());
        // The return code is only logged; the app-key lookup below is the actual check.
        LogEx.i(tag(), "init security guard return " + ret);

        String appKey = appKey();
        if (StrUtil.isValidStr(appKey)) {
            LogEx.i(tag(), "app key: " + appKey);

        } else {
            AssertEx.logic("can't get app key, check security guard failed", false);
        }
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
    }

    public String appKey() {
        int idx;

        // Each known environment maps to store index 0; any other environment fails the logic
        // assertion.
        if (LegoAppDef.LegoAppEnv.DAILY == LegoApp.env()) {
            idx = 0;

        } else if (LegoAppDef.LegoAppEnv.PREPARE == LegoApp.env()) {
            idx = 0;

        } else if (LegoAppDef.LegoAppEnv.ONLINE == LegoApp.env()) {
            idx = 0;

        } else {
            idx = -1;
            AssertEx.logic(false);
        }

        return me().getStaticDataStoreComp().getAppKeyByIndex(idx);
    }

    public IStaticDataStoreComponent staticDataStore() {
        return me().getStaticDataStoreComp();
    }

    public IDynamicDataEncryptComponent dynamicDataEncrypt() {
        return me().getDynamicDataEncryptComp();
    }

    /**
     * Looks up the manager by application context on every call rather than caching it.
     */
    private SecurityGuardManager me() {
        return SecurityGuardManager.getInstance(LegoApp.ctx());
    }

}
