/*
 * Keeps one process-wide TAID record holding a raw fingerprint and its upper-cased MD5. The
 * constructor first tries to restore the record as JSON from the forever shared preferences. Only
 * when nothing valid is stored does it generate a new fingerprint with TaidGenerator, hash it and
 * save it, so the id stays the same across runs. createInst must be called before getInst, getTaid
 * and getRawTaid, and freeInstIf drops the record.
 */
package com.yunos.tvhelper.support.biz.taid;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.tvhelper.support.api.TaidPublic;
import com.yunos.tvhelper.utils.cipher.CipherUtils;
import com.yunos.tvhelper.utils.sharedpreference.SpMgr;

public class TaidMgr implements TaidPublic.ITaid {
    private static final String SP_KEY_TAID = "taid2";

    /**
     * Singleton slot: createInst asserts it is empty, and getInst asserts it is set.
     */
    private static TaidMgr mInst;

    private TaidInfo mTaidInfo;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new TaidMgr();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            TaidMgr bak = mInst;
            // The slot is cleared before closeObj, so getInst no longer returns an instance that
            // is being closed.
            mInst = null;
            bak.closeObj();
        }
    }

    public static TaidMgr getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    private TaidMgr() {
        LogEx.i(tag(), "hit");

        load();
        // Null here means load found no stored value, could not parse the JSON, or got a record
        // missing a field.
        if (null == mTaidInfo) {
            mTaidInfo = new TaidInfo();
            mTaidInfo.mTaidRaw = TaidGenerator.generate();
            // mTaid is derived only from mTaidRaw, so the two fields are saved together to stay
            // consistent.
            mTaidInfo.mTaid = CipherUtils.MD5.md5(mTaidInfo.mTaidRaw).toUpperCase();
            save();
        }
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");

        mTaidInfo = null;
    }

    @Override
    public @NonNull String getTaid() {
        AssertEx.logic(StrUtil.isValidStr(mTaidInfo.mTaid));
        return mTaidInfo.mTaid;
    }

    @Override
    public @NonNull String getRawTaid() {
        AssertEx.logic(StrUtil.isValidStr(mTaidInfo.mTaidRaw));
        return mTaidInfo.mTaidRaw;
    }

    public void start() {
        LogEx.i(tag(), "hit");
    }

    public void stop() {
        LogEx.i(tag(), "hit");
    }

    private void load() {
        String saved = SpMgr.getInst().getString(SpMgr.getInst().foreverSp(),
                SP_KEY_TAID, "", true);
        if (!StrUtil.isValidStr(saved)) {
            LogEx.w(tag(), "load taid failed");
            return;
        }

        TaidInfo taidInfo;
        try {
            taidInfo = JSON.parseObject(saved, TaidInfo.class);
        } catch (JSONException ex) {
            LogEx.e(tag(), "parse taid failed: " + ex.toString());
            taidInfo = null;
        }
        // A record missing either string is rejected as a whole, which makes the constructor
        // regenerate both fields.
        if (null == taidInfo || !taidInfo.isValid()) {
            LogEx.w(tag(), "invalid taid info");
            return;
        }

        mTaidInfo = taidInfo;
        LogEx.i(tag(), "load taid: " + mTaidInfo.toString());
    }

    private void save() {
        AssertEx.logic(null != mTaidInfo && mTaidInfo.isValid());
        LogEx.i(tag(), "save taid: " + mTaidInfo.toString());
        SharedPreferences.Editor editor = SpMgr.getInst().newForeverSpEditor();
        // toString() produces the JSON that load() later parses back into TaidInfo.
        SpMgr.getInst().putString(editor,
                    SP_KEY_TAID, mTaidInfo.toString(), true);
        // apply() writes asynchronously, so the value may not be on disk when the constructor
        // returns.
        editor.apply();
    }

    /**
     * fastjson writes these public fields when saving and fills them in when reading the record
     * back.
     */
    public static class TaidInfo {
        public String mTaidRaw;
        public String mTaid;

        boolean isValid() {
            return (StrUtil.isValidStr(mTaidRaw) && StrUtil.isValidStr(mTaid));
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
