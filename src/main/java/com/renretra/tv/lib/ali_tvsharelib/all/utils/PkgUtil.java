/*
 * Looks up installed-package info through the library's shared context and returns null instead of
 * throwing when the package is not installed.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class PkgUtil {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    public static PackageInfo getPkgInfo(String pkg) {
        AssertEx.logic(StrUtil.isValidStr(pkg));
        PackageInfo pi = null;
        try {
            // Flag 0 requests basic info only; a missing package leaves pi null.
            pi = SharelibCtx.ctx().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }
}
