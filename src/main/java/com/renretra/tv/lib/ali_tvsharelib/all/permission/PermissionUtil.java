/*
 * Checks runtime permissions, singly or as a group, against the shared library context using the
 * support library's PermissionChecker.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.permission;

import android.support.v4.content.PermissionChecker;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.util.List;

public class PermissionUtil {
    public static boolean isGranted(String permission) {
        AssertEx.logic(permission != null);
        boolean bRet = (PermissionChecker.checkSelfPermission(
                SharelibCtx.ctx(), permission) == PermissionChecker.PERMISSION_GRANTED);
        return bRet;
    }

    /**
     * All-or-nothing check that stops at the first permission not granted; an empty list counts as
     * granted.
     */
    public static boolean isGranted(List<String> listPer) {
        AssertEx.logic(listPer != null);
        boolean bSrcGranted = true;
        for(String iter : listPer) {
            if(!isGranted(iter)) {
                bSrcGranted = false;
                break;
            }
        }
        return bSrcGranted;
    }
}
