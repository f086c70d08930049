// Stand-in for TLog's RealTimeUploadController: keeps the realtime channel's strategy and whether it runs.
// The realtime log server is the maker's and can't be had.
package com.taobao.tao.log.collect;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class RealTimeUploadController {

    private static final RealTimeUploadController INSTANCE = new RealTimeUploadController();

    private Map<String, String> params;
    private Map<String, Integer> strategy;
    private String[] networkCondition;
    private long duration;
    private int retryTimes;
    private boolean running;

    public static RealTimeUploadController getInstance() {
        return INSTANCE;
    }

    public synchronized void setParams(Map<String, String> params) {
        this.params = params;
    }

    public synchronized void setStrategy(Map<String, Integer> strategy) {
        this.strategy = strategy;
    }

    public synchronized void setNetworkCondition(String[] networkCondition) {
        this.networkCondition = networkCondition;
    }

    public synchronized void setDuration(long duration) {
        this.duration = duration;
    }

    public synchronized void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public synchronized void start() {
        running = true;
        Log.i("TLog.realtime", "start " + strategy + " network=" + Arrays.toString(networkCondition)
                + " duration=" + duration + " retry=" + retryTimes + " for " + params);
    }

    public synchronized void stop() {
        if (running) {
            Log.i("TLog.realtime", "stop");
        }
        running = false;
    }
}
