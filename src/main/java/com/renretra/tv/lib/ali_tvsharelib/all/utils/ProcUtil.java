/*
 * Answers questions about the current app's processes from ActivityManager's list of running
 * processes. getMyProcName finds this process by pid and caches its name in a static field.
 * isInMainProc and isInSubProc compare that name with the package name. getAppImportance reports
 * the importance of the process named after the package.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.List;

public class ProcUtil {
    private String tag() {
        return LogEx.tag(this);
    }

    public static int getAppImportance() {
        // -1 is returned when the list is null or no process has the package name.
        int importance = -1;
        ActivityManager am = (ActivityManager) SharelibCtx.ctx().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();

        if (pis != null) {
            for (ActivityManager.RunningAppProcessInfo iter : pis) {
                // Only the process named exactly after the package counts, so ":sub" processes are
                // skipped.
                if (iter.processName.equals(SharelibCtx.ctx().getPackageName())) {
                    importance = iter.importance;
                    break;
                }
            }
        }
        return importance;
    }

    private static String s_mMyProcName;

    public static String getMyProcName() {
        // The cache is filled by the first lookup that finds a match; if no entry has this pid it
        // stays null and the lookup runs again on the next call.
        if (!StrUtil.isValidStr(s_mMyProcName)) {
            int myPid = android.os.Process.myPid();

            ActivityManager.RunningAppProcessInfo myProcInfo = null;
            ActivityManager am = (ActivityManager) SharelibCtx.ctx().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
            if (pis != null && !pis.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo iter : pis) {
                    if (iter.pid == myPid) {
                        myProcInfo = iter;
                        s_mMyProcName = myProcInfo.processName;
                        break;
                    }
                }
            }

            LogEx.i("", "my proc name: " + s_mMyProcName);
        }
        return s_mMyProcName;
    }

    public static boolean isInMainProc() {
        return getMyProcName().equalsIgnoreCase(SharelibCtx.ctx().getPackageName());
    }

    public static boolean isInSubProc(String name) {
        // A process declared as ":push" is named "<package>:push", so isInSubProc("push") is true
        // there; the comparison ignores case.
        return getMyProcName().equalsIgnoreCase(SharelibCtx.ctx().getPackageName() + ":" + name);
    }
}
