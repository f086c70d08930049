// Stand-in for UT analytics' Base64, handed on to android.util.Base64.
package com.alibaba.analytics.utils;

public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
