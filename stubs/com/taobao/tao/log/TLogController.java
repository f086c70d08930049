// Stand-in for TLog's log controller: keeps the switch, level, per-module levels and end time, and tells
// TLog whether a line is written.
package com.taobao.tao.log;

import java.util.HashMap;
import java.util.Map;

public class TLogController implements ITLogController {

    private volatile boolean open = true;
    private volatile boolean destroyed = false;
    private volatile LogLevel level = LogLevel.ERROR;
    private volatile Map<String, LogLevel> modules = new HashMap<String, LogLevel>();
    private volatile long endTime = Long.MAX_VALUE;

    @Override
    public void openLog(boolean open) {
        this.open = open;
    }

    @Override
    public void destroyLog(boolean destroy) {
        destroyed = destroy;
    }

    @Override
    public void setLogLevel(String level) {
        this.level = LogLevel.valueOf(level.toUpperCase());
    }

    @Override
    public void setModuleFilter(Map<String, LogLevel> modules) {
        this.modules = modules;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public LogLevel getLogLevel(String module) {
        LogLevel moduleLevel = module == null ? null : modules.get(module);
        return moduleLevel != null ? moduleLevel : level;
    }

    boolean isLoggable(String module, LogLevel lineLevel) {
        return open && !destroyed && System.currentTimeMillis() < endTime
                && lineLevel.compareTo(getLogLevel(module)) >= 0;
    }
}
