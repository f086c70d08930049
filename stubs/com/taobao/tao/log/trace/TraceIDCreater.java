// Stand-in for TLog's TraceIDCreater: keeps the trace base (prefix, time) a remote command sets.
package com.taobao.tao.log.trace;

public class TraceIDCreater {

    private static final TraceIDCreater INSTANCE = new TraceIDCreater();

    private volatile String prefix;
    private volatile long timestamp;

    public static TraceIDCreater getInstance() {
        return INSTANCE;
    }

    public synchronized void setBaseData(String prefix, long timestamp) {
        this.prefix = prefix;
        this.timestamp = timestamp;
    }
}
