package com.renretra.tv.lib.ali_tvsharelib;

import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

public class SharelibCtx {
    private static Context mCtx;

    /* keeps the application context for the whole library */
    public static void setCtx(Context ctx) {
        AssertEx.logic(ctx != null);
        // The application context outlives activities, so the static field pins none; ctx itself
        // is kept when it has no application context.
        mCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context ctx() {
        AssertEx.logic("SharelibCtx not set", mCtx != null);
        return mCtx;
    }
}
