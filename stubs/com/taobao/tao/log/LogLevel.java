// Stand-in for TLog's LogLevel, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
