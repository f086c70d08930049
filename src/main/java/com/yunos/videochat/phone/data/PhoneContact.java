/*
 * In-memory contact: id, number, nickname, a forbidden flag, and its call logs in the order they
 * were added. The last added log counts as the contact's latest call. Contacts sort by comparing
 * those logs, using PhoneCallLog's newest-first order. Confirming missed calls walks every log and
 * writes the changed ones back through the DAO.
 */
package com.yunos.videochat.phone.data;

import java.util.ArrayList;
import java.util.List;

public class PhoneContact implements Comparable {

    private long id;

    private String number;

    private String nickname;

    /**
     * getCallLogs returns this list itself, so callers can modify it. removeCallLog matches by
     * identity, since PhoneCallLog does not override equals.
     */
    private List<PhoneCallLog> callLogs = new ArrayList<PhoneCallLog>();

    public void addCallLog(PhoneCallLog log) {
        callLogs.add(log);
    }

    public void addCallLogs(List<PhoneCallLog> logs) {
        callLogs.addAll(logs);
    }

    public void removeCallLog(PhoneCallLog log) {
        callLogs.remove(log);
    }

    public List<PhoneCallLog> getCallLogs() {
        return callLogs;
    }

    public int getCallLogCount() {
        return callLogs.size();
    }

    /**
     * Out-of-range indexes, including any index when the list is empty, return null instead of
     * throwing.
     */
    public PhoneCallLog getCallLog(int index) {
        PhoneCallLog callLog = null;
        if (index >= 0 && index <= callLogs.size() - 1) {
            callLog = callLogs.get(index);
        }
        return callLog;
    }

    /**
     * Takes the last added entry, which is the most recent call only if logs were added in time
     * order.
     */
    public PhoneCallLog getLastCallLog() {
        int count = getCallLogCount();
        PhoneCallLog lastLog = null;
        if (count > 0) {
            lastLog = getCallLog(count - 1);
        }
        return lastLog;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private boolean forbidden;
    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public void confirmAllMissedCallLog() {
        List<PhoneCallLog> callLogs = getCallLogs();
        for (PhoneCallLog log : callLogs) {
            log.confirmCallInMissedIfNecessary();
        }

    }

    /**
     * Contacts without logs sort before those with logs: this contact empty and the other not
     * gives -1. When both have logs, the later last call sorts first; last calls at 200 and 100
     * give -1 for the 200 contact.
     */
    @Override
    public int compareTo(Object another) {
        PhoneContact anotherContact = (PhoneContact) another;
        PhoneCallLog anotherCallLog = anotherContact.getLastCallLog();
        PhoneCallLog callLog = this.getLastCallLog();

        int result = 0;
        if (callLog == null) {
            if (anotherCallLog == null) {
                result = 0;
            }
            else {
                result = -1;
            }
        }
        else if (anotherCallLog == null) {
            result = 1;
        }
        else {
            result = callLog.compareTo(anotherCallLog);
        }
        return result;
    }
}
