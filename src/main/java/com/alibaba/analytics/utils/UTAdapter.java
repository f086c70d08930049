/*
 * Hands a field map to a tracker reached only by reflection: first the UTAnalytics singleton, then
 * its default tracker, then that tracker's send(Map).
 */
package com.alibaba.analytics.utils;

import java.util.Map;

public class UTAdapter {
    public static void send (Map<String,String> args) {
        try {
            Object utAnalytics = ReflectUtils.invokeStaticMethod("com.ut.mini.UTAnalytics" , "getInstance");
            if(utAnalytics != null) {
                Object defaultTracker = ReflectUtils.invokeMethod(utAnalytics , "getDefaultTracker");
                if(defaultTracker != null) {
                    Object[] params = new Object[1];
                    params[0] = args;
                    // Passing Map.class fixes the parameter type so the lookup finds send(Map); if
                    // any step throws, the exception is swallowed below and nothing is sent.
                    ReflectUtils.invokeMethod(defaultTracker,"send", params ,Map.class);
                }
            }
        }catch (Exception e) {
        }
    }
}
