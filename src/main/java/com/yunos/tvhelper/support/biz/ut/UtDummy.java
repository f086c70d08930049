package com.yunos.tvhelper.support.biz.ut;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tvhelper.support.api.UtPublic;

import java.util.Properties;

/**
 * takes the place of Ut when the UT sdk is not initialized: does nothing
 */
public class UtDummy implements UtPublic.IUt {
    private static UtDummy mInst;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new UtDummy();
    }

    public static void freeInstIf() {
        // Nothing to close, so the instance is only dropped.
        mInst = null;
    }

    public static UtDummy getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    /**
     * Every call is ignored, arguments unchecked, so callers can use IUt without knowing whether
     * UT is up.
     */
    @Override
    public void enterPage(Object newPage, UtPublic.UtPage pageInfo, @Nullable Properties args) {
    }

    @Override
    public void leavePage(Object page) {
    }

    @Override
    public void commitExposureEvt(String evt) {
    }

    @Override
    public void commitExposureEvt(String evt, Properties args) {
    }

    @Override
    public void commitEvt(UtPublic.UtEvt evt, @Nullable Properties args) {
    }

    @Override
    public void commitEvt(String evt, @Nullable Properties args) {
    }

    @Override
    public void commitEvtByRcs(String rcs, @Nullable Properties args) {
    }

    @Override
    public void ctrlClicked(String name) {
    }

    @Override
    public void ctrlClicked(String name, Properties args) {
    }
}
