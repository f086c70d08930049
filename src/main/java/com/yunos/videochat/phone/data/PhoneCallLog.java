/*
 * Holds one call record: its database row id, call type, time in epoch milliseconds, and number.
 * Logs sort newest first. A missed incoming call can be marked as seen by switching it to a plain
 * incoming call and writing the change back through the call log DAO.
 */
package com.yunos.videochat.phone.data;

import com.yunos.videochat.base.common.RelativeTimeStampFormat;

import java.util.Date;

public class PhoneCallLog implements Comparable {
    /**
     * Database row id. It stays 0 until set, for example when the DAO builds the log from a cursor
     * row.
     */
    private long id;
    private PhoneCallType callType;
    private long timestamp;
    private String number;

    public PhoneCallLog(){}
    public PhoneCallLog(PhoneCallType callType, long timestamp, String number) {
        super();
        this.callType = callType;
        this.timestamp = timestamp;
        this.number = number;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public PhoneCallType getCallType() {
        return callType;
    }
    public void setCallType(PhoneCallType callType) {
        this.callType = callType;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public String getTimestampString() {
        Date date = new Date(timestamp);
        String s = RelativeTimeStampFormat.format(date);
        return s;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public void confirmCallInMissedIfNecessary(){
        // Only CALLIN_MISSED changes, so other types cause no database write. The DAO update
        // matches on id, so the row changed is the one with this log's id.
        if(this.callType == PhoneCallType.CALLIN_MISSED) {
            this.callType = PhoneCallType.CALLIN;
            PhoneCallLogDbDao callLogDAO = PhoneCallLogDbDao.getDao();
            callLogDAO.update(this);
        }
    }
    /**
     * Reversed order: a log at timestamp 100 compared with one at 200 returns 1, so sorting puts
     * the later log first. Equal timestamps give 0, and a non-PhoneCallLog argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        PhoneCallLog anotherLog = (PhoneCallLog)another;
        long anotherTimestamp = anotherLog.getTimestamp();
        long t = this.timestamp;
        int res = 0;
        if (t < anotherTimestamp)
            res = 1;
        else if (t > anotherTimestamp)
            res = -1;
        return res;
    }
}
