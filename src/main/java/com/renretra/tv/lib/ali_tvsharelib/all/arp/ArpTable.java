package com.renretra.tv.lib.ali_tvsharelib.all.arp;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

public class ArpTable {
    private String tag() {
        return LogEx.tag(this);
    }

    private static ArpTable mInst;

    public static void createInst() {
        // One instance at a time: createInst again before freeInstIf fails the assertion.
        AssertEx.logic(mInst == null);
        mInst = new ArpTable();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            // mInst is cleared before closing, so a closing object is never reachable through it
            // and createInst may run again.
            ArpTable bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    private ArpTable() {
        LogEx.i(tag(), "hit");
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
    }
}
