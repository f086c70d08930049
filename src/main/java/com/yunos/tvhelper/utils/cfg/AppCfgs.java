/*
 * Holds the per-package JSON configuration and answers typed lookups, falling back to enum
 * defaults. The singleton first tries a bundled asset file. If that yields no text, it waits for a
 * permission change that grants external-storage read access, then loads the same-named file from
 * external storage. Each successful load keeps only the object keyed by the app's package name and
 * sets the log mode from DEV_MODE.
 */
package com.yunos.tvhelper.utils.cfg;

import android.Manifest;
import android.os.Environment;

import com.renretra.tv.lib.ali_tvsharelib.all.permission.PermissionDef;
import com.renretra.tv.lib.ali_tvsharelib.all.permission.PermissionObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.permission.PermissionUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCfgs {

    private static final String CFG_FILE_NAME = "tvhelper_cfg.json";
    private static final String CFG_FILE_PATH = Environment.getExternalStorageDirectory() + "/" + CFG_FILE_NAME;
    /**
     * Starts empty so lookups fall back to defaults until a config loads; analyzeCfgFile replaces
     * it as a whole.
     */
    private JSONObject mJObj = new JSONObject();
    private PermissionDef.IPermissionChangeListener mPermissionListener = new PermissionDef.IPermissionChangeListener() {
        @Override
        public void onPermissionChanged() {
            if (PermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Unregisters first so that later permission changes do not trigger another load.
                PermissionObserver.getInst().unregisterListenerIf(this);
                tryLoadCfgFromSdcard();
            }
        }
    };
    private static AppCfgs mInst;

    public enum AppCfgKey {
        /**
         * Default values are stored as strings and parsed by each getter; for example, getBoolean
         * turns "false" into false.
         */
        DEV_MODE("false")
        ;

        AppCfgKey(String defaultValue) {
            mDefValue = defaultValue;
        }

        public final String mDefValue;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new AppCfgs();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // Clears the static reference before closeObj, so haveInst already reports false
            // during teardown.
            AppCfgs bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static AppCfgs getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private AppCfgs() {
        useDefaultCfg();

        // Registration happens only when no asset config was found; the storage file is then read
        // on a later permission change, not here.
        if (!tryLoadCfgFromAssets()) {
            PermissionObserver.getInst().registerListener(mPermissionListener);
        }
    }

    private void closeObj() {
        PermissionObserver.getInst().unregisterListenerIf(mPermissionListener);
    }

    public boolean getBoolean(AppCfgKey emKey) {
        boolean bValue = false;
        boolean bSucc = false;
        try {
            // A missing key, or a value org.json cannot coerce to boolean, throws and leaves bSucc
            // false, so the enum default is used.
            bValue = mJObj.getBoolean(emKey.name());
            bSucc = true;

        } catch (JSONException e) {
        }

        if (!bSucc) {
            bValue = Boolean.parseBoolean(emKey.mDefValue);
        }

        return bValue;
    }

    public String getString(AppCfgKey emKey) {
        String value = null;
        try {
            value = mJObj.getString(emKey.name());

        } catch (JSONException e) {
        }

        // Missing keys and empty values both fall back to the default.
        if (!StrUtil.isValidStr(value)) {
            value = emKey.mDefValue;
        }

        return value;
    }

    public boolean isDevMode() {
        return getBoolean(AppCfgKey.DEV_MODE);
    }

    private boolean tryLoadCfgFromAssets() {
        String cfg = StrUtil.readStringFromAssets(LegoApp.ctx(), CFG_FILE_NAME);
        boolean bSucc = StrUtil.isValidStr(cfg);
        LogEx.i(tag(), "load result: " + bSucc);
        if (bSucc) {
            analyzeCfgFile(cfg);
        }
        return bSucc;
    }

    private boolean tryLoadCfgFromSdcard() {
        String cfg = StrUtil.readStringFromFile(LegoApp.ctx(), CFG_FILE_PATH);
        boolean bSucc = StrUtil.isValidStr(cfg);
        LogEx.i(tag(), "load result: " + bSucc);
        if (bSucc) {
            analyzeCfgFile(cfg);
        }
        return bSucc;
    }

    private void analyzeCfgFile(String cfg) {
        AssertEx.logic(StrUtil.isValidStr(cfg));

        LogEx.i(tag(), "hit");

        try {
            // Expects a top-level object keyed by package name, e.g. {"<package>": {"DEV_MODE":
            // true}}. If the text is not JSON or lacks that key, the exception is logged and mJObj
            // keeps its previous value.
            mJObj = new JSONObject(cfg).getJSONObject(LegoApp.ctx().getPackageName());

        } catch (JSONException e) {
            LogEx.i(tag(), "no cfg for " + LegoApp.ctx().getPackageName());
        }

        if (null == mJObj) {
            mJObj = new JSONObject();
        }

        // DEV_MODE reaches logging only after a load; useDefaultCfg has already forced logging off
        // at construction.
        LogEx.setMode(isDevMode());
        LogEx.i(tag(), "dev mode: " + isDevMode());
    }

    private void useDefaultCfg() {
        LogEx.setMode(false);
    }
}
