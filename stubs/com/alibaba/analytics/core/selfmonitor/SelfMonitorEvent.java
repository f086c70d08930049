// Stand-in for UT analytics' SelfMonitorEvent: a count event of the SDK's own monitoring.
package com.alibaba.analytics.core.selfmonitor;

public class SelfMonitorEvent {
    public static final int UPLOAD_TRAFFIC = 1;
    public static final int UPLOAD_FAILED = 2;

    public final int type;
    public final String arg;
    public final double value;

    private SelfMonitorEvent(int type, String arg, double value) {
        this.type = type;
        this.arg = arg;
        this.value = value;
    }

    public static SelfMonitorEvent buildCountEvent(int type, String arg, double value) {
        return new SelfMonitorEvent(type, arg, value);
    }
}
