/*
 * Stands in for the crash listener interface of the UT analytics SDK: what a caught crash adds to its report.
 */
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
