// Stand-in for UT analytics' LogField: the field names of a log and of the device info.
package com.alibaba.analytics.core.model;

public enum LogField {
    APPVERSION, OS, UTDID
}
