// Stand-in for UT analytics' stored log record.
package com.alibaba.analytics.core.model;

public class Log {
    public String eventId;
    public String priority;
    private final String content;

    public Log(String eventId, String priority, String content) {
        this.eventId = eventId;
        this.priority = priority;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Log[" + eventId + "," + priority + "]";
    }
}
