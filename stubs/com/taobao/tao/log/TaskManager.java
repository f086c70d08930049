// Stand-in for TLog's TaskManager: cancelling the trace status drops the trace base the trace command set.
package com.taobao.tao.log;

import com.taobao.tao.log.trace.TraceIDCreater;

public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void removeTraceStatus() {
        TraceIDCreater.getInstance().setBaseData(null, 0);
    }
}
