/*
 * Keeps a single process-wide manager over two private SharedPreferences files: one kept for good,
 * and one emptied whenever the stored app version code differs from the running one. createInst
 * must run before getInst. The constructor opens both files and runs the version check before any
 * caller can read them. The string, remove and contains helpers can route values through
 * SecGuard's dynamic encryption, which stores ciphertext under a suffixed key, and fall back to
 * plain storage when SecGuard has no instance. Callers get an Editor from this class, fill it
 * through the put helpers, and commit it themselves.
 */
package com.yunos.tvhelper.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.utils.securityguard.SecGuard;

public class SpMgr {

    // 版本 sp 中保存的应用版本号, 如果跟 app 的版本号不一样,
    // 则清空版本 sp. 检查在任何读写 sp 操作之前进行
    private static final String KEY_APPVER = "_app_ver";
    /**
     * Set only by createInst, which asserts it was null, and cleared by freeInstIf.
     */
    private static SpMgr mInst;
    private SharedPreferences mForeverSp;
    private SharedPreferences mVersionSp;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new SpMgr();
    }

    public static void freeInstIf() {
        if (null == mInst) {
            return;
        }

        // The static field is cleared before closeObj, so haveInst already reports false while the
        // old instance drops its preferences; calling with no instance does nothing.
        SpMgr bak = mInst;
        mInst = null;

        bak.closeObj();
    }

    public static SpMgr getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private SpMgr() {
        mForeverSp = LegoApp.ctx().getSharedPreferences(getSpName("forever"), Context.MODE_PRIVATE);
        mVersionSp = LegoApp.ctx().getSharedPreferences(getSpName("version"), Context.MODE_PRIVATE);
        // Runs inside the constructor, so stale version data is gone before any caller can read it
        // through getInst.
        checkVersion();
    }

    private void closeObj() {
        mForeverSp = null;
        mVersionSp = null;
    }

    /**
     * 永久存储, 不随应用版本变化而清除.
     */
    public @NonNull SharedPreferences foreverSp() {
        return mForeverSp;
    }

    public @NonNull SharedPreferences.Editor newForeverSpEditor() {
        return foreverSp().edit();
    }

    /**
     * 本 sp 在应用版本变化时会被清空
     */
    public @NonNull SharedPreferences versionSp() {
        return mVersionSp;
    }

    public @NonNull SharedPreferences.Editor newVersionSpEditor() {
        return versionSp().edit();
    }

    /**
     * Encryption happens only when bEncrypt is true and SecGuard has an instance. Encrypted values
     * go under the suffixed key and plain ones under the bare key, so a value must be read with
     * the same flag it was written with. If encryption yields an empty string, nothing is written
     * and only an error is logged. val must be non-empty.
     */
    public void putString(SharedPreferences.Editor editor, String key, String val, boolean bEncrypt) {
        AssertEx.logic(null != editor);
        AssertEx.logic(StrUtil.isValidStr(key));
        AssertEx.logic(StrUtil.isValidStr(val));

        if (!SecGuard.haveInst() ? false : bEncrypt) {
            String enVal = SecGuard.getInst().dynamicDataEncrypt().dynamicEncrypt(val);
            if (StrUtil.isValidStr(enVal)) {
                editor.putString(getEncryptedKey(key), enVal);

            } else {
                LogEx.e(tag(), "encrypt failed for " + key);
            }

        } else {
            editor.putString(key, val);
        }
    }

    /**
     * On the encrypted path, a missing or empty stored value and a failed decrypt all end in
     * defValue; for example, nothing under "token_encrypt" returns defValue. On the plain path,
     * defValue comes back only when the key is absent.
     */
    public String getString(SharedPreferences sp, String key, String defValue, boolean bEncrypt) {
        AssertEx.logic(null != sp);
        AssertEx.logic(StrUtil.isValidStr(key));
        AssertEx.logic(null != defValue);

        String val;

        if (!SecGuard.haveInst() ? false : bEncrypt) {
            String enVal = sp.getString(getEncryptedKey(key), "");

            if (StrUtil.isValidStr(enVal)) {
                val = SecGuard.getInst().dynamicDataEncrypt().dynamicDecrypt(enVal);

                if (!StrUtil.isValidStr(val)) {
                    LogEx.e(tag(), "decrypt failed for " + key);
                }

            } else {
                val = null;
            }

            if (!StrUtil.isValidStr(val)) {
                val = defValue;
            }

        } else {
            val = sp.getString(key, defValue);
        }

        return val;
    }

    public void putInt(SharedPreferences.Editor editor, String key, int val) {
        AssertEx.logic(null != editor);
        AssertEx.logic(StrUtil.isValidStr(key));

        editor.putInt(key, val);
    }

    /**
     * Unlike putInt, the key is not checked here; it goes straight to SharedPreferences.
     */
    public int getInt(SharedPreferences sp, String key, int defValue) {
        AssertEx.logic(null != sp);
        return sp.getInt(key, defValue);
    }

    public void putBoolean(SharedPreferences.Editor editor, String key, boolean val) {
        AssertEx.logic(null != editor);
        AssertEx.logic(StrUtil.isValidStr(key));

        editor.putBoolean(key, val);
    }

    public boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        AssertEx.logic(null != sp);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Uses its own editor and apply(), so the removal shows in memory at once and reaches disk in
     * the background. When encrypting, the suffixed key is removed, not the bare one.
     */
    public void removeKey(SharedPreferences sp, String key, boolean bEncrypt) {
        AssertEx.logic(null != sp);
        AssertEx.logic(StrUtil.isValidStr(key));

        if (!SecGuard.haveInst() ? false : bEncrypt) {
            key = getEncryptedKey(key);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Tests the suffixed key under the same SecGuard condition as putString, so it agrees with
     * what putString wrote.
     */
    public boolean containKey(SharedPreferences sp, String key, boolean bEncrypt) {
        if (!SecGuard.haveInst() ? false : bEncrypt) {
            key = getEncryptedKey(key);
        }

        return sp.contains(key);
    }

    private String getSpName(String type) {
        AssertEx.logic(StrUtil.isValidStr(type));
        // For example, in package "a.b" with type "forever" the name is "SpMgr-a.b-forever";
        // getSimpleName makes the name follow the runtime class.
        return getClass().getSimpleName() + "-" + LegoApp.ctx().getPackageName() + "-" + type;
    }

    private void checkVersion() {
        // A missing stamp reads as 0. On a first run with a non-zero version code the file is
        // cleared and stamped; a stored 5 against an app at 6 clears it and writes 6.
        int spVer = 0;
        spVer = versionSp().getInt(KEY_APPVER, spVer);

        LogEx.i(tag(), "sp ver: " + spVer + ", app ver: " + LegoApp.verCode());

        if (spVer != LegoApp.verCode()) {
            LogEx.w(tag(), "clear version sp");

            SharedPreferences.Editor editor = newVersionSpEditor();
            // Within one editor, clear is applied before any puts, so the new stamp written next
            // survives the clear.
            editor.clear();
            editor.putInt(KEY_APPVER, LegoApp.verCode());
            editor.apply();
        }
    }

    private String getEncryptedKey(String key) {
        AssertEx.logic(StrUtil.isValidStr(key));
        // For example, "token" becomes "token_encrypt".
        return key + "_encrypt";
    }

}
