// Stand-in for TLog's ITLogController: the switches of the log writer that remote commands set.
package com.taobao.tao.log;

import java.util.Map;

public interface ITLogController {

    void openLog(boolean open);

    void destroyLog(boolean destroy);

    void setLogLevel(String level);

    void setModuleFilter(Map<String, LogLevel> modules);

    void setEndTime(long endTime);

    LogLevel getLogLevel(String module);
}
