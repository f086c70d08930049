// Stand-in for UT analytics' LogStoreMgr: the stored logs, kept in memory (oldest first).
package com.alibaba.analytics.core.store;

import com.alibaba.analytics.core.model.Log;

import java.util.ArrayList;
import java.util.List;

public class LogStoreMgr {

    private static final LogStoreMgr INSTANCE = new LogStoreMgr();

    private final List<Log> logs = new ArrayList<Log>();

    public static LogStoreMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Log log) {
        logs.add(log);
    }

    public synchronized List<Log> get(int count) {
        return new ArrayList<Log>(logs.subList(0, Math.min(count, logs.size())));
    }

    public synchronized int delete(List<Log> toDelete) {
        int count = 0;
        for (Log log : toDelete) {
            if (logs.remove(log)) {
                count++;
            }
        }
        return count;
    }

    // the records are held as they are, so a changed priority is already stored
    public synchronized void updateLogPriority(List<Log> changed) {
    }
}
