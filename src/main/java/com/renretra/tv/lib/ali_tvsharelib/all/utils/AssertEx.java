/*
 * Provides two levels of runtime assertion. A failed logic check is logged with its caller and a
 * stack trace and, while mAllowCrash is true, thrown through JUnit's Assert.fail. A failed warn
 * check is only logged. checkEmptyArr builds on logic to report items left in a collection at
 * shutdown.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import junit.framework.Assert;

import org.jetbrains.annotations.Contract;

public class AssertEx {
    private String tag() { return LogEx.tag(this); }

    //----- assert message str -----
    private static final String EMPTY_ASSERT_MESSAGE = "[empty]";
    /**
     * Starts true, so a failed logic assertion throws until setAllowCrash(false) is called.
     */
    private static boolean mAllowCrash = true;

    /* allow crash or not */
    public static void setAllowCrash(boolean bAllow) {
        mAllowCrash = bAllow;
    }

    /* logic assert */
    @Contract("_, false -> fail")
    public static void logic(String msg, boolean bVal) {
        if(!bVal) {
            logic_fail(msg);
        }
    }
    @Contract("false -> fail")
    public static void logic(boolean bVal) {
        if(!bVal) {
            logic_fail(EMPTY_ASSERT_MESSAGE);
        }
    }

    /* warn assert */
    @Contract("_, false -> fail")
    public static void warn(String msg, boolean bVal) {
        if(!bVal) {
            warn_fail(msg);
        }
    }
    @Contract("false -> fail")
    public static void warn(boolean bVal) {
        if(!bVal) {
            warn_fail(EMPTY_ASSERT_MESSAGE);
        }
    }

    /* the logic assert failed */
    private static void logic_fail(String msg) {
        String allMsg = "LOGIC ASSERT FAILED in " + LogEx.getCaller(1) + ", msg: " + msg;
        if(mAllowCrash) {
            allMsg += "(will crash)";
        }else {
            allMsg += "(will NOT crash)";
        }
        /* LogEx have NO assertEx require */
        LogEx.e("", allMsg);
        /* print stack */
        LogEx.printStackTrace(allMsg);
        if(mAllowCrash) {
            // Assert.fail throws AssertionFailedError, so the calling method does not go on past
            // the failed check.
            Assert.fail(allMsg);
        }
    }

    /* the warn assert failed */
    private static void warn_fail(String msg) {
        String allMsg = "WARN ASSERT FAILED in " + LogEx.getCaller(1) + ", msg: " + msg;
        // The warning is logged ten times, and it never throws in either mode.
        for(int idx = 0; idx < 10; idx++) {
            LogEx.w("", allMsg);
        }
        /* print stack */
        LogEx.printStackTrace(allMsg);
    }

    public static void checkEmptyArr(Object[] objs, String strSrc) {
        String strItem = "";
        // An empty array passes without output; otherwise each item is logged and joined into the
        // failure message, so items a and b in source X give "X should be empty, remain: a;b;".
        if(objs.length > 0) {
            for(Object iter: objs) {
                LogEx.e("", "remain item: " + iter);
                strItem += (iter + ";");
            }
            AssertEx.logic(strSrc + " should be empty, remain: " + strItem, false);
        }
    }
}
