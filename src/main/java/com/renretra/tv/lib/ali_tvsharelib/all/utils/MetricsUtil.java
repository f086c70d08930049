/*
 * Converts between dp and pixels using the display density of the given context; at density 1.5, 7
 * dp is 10.5 px, and dpToPixel_int rounds that to 11.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

public class MetricsUtil {

    public static float dpToPixel(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static int dpToPixel_int(Context ctx, float dp) {
        return Math.round(dpToPixel(ctx, dp));
    }

    public static float pixelToDp(Context ctx, float px) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return px / density;
    }

    public static int pixelToDp_int(Context ctx, float px) {
        return Math.round(pixelToDp(ctx, px));
    }
}
