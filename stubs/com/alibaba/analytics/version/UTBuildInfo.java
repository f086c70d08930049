// Stand-in for UT analytics' UTBuildInfo: the SDK version this stand-in reports.
package com.alibaba.analytics.version;

public class UTBuildInfo {

    private static final UTBuildInfo INSTANCE = new UTBuildInfo();

    public static UTBuildInfo getInstance() {
        return INSTANCE;
    }

    public String getFullSDKVersion() {
        return "1.0.0-standin";
    }
}
