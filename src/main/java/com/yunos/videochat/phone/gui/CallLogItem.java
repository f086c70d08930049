/*
 * Presents one PhoneContact as a call-log row. It derives counts, suffix strings and latest-call
 * details from the contact's call-log list, whose final entry is taken as the most recent call.
 */
package com.yunos.videochat.phone.gui;

import com.yunos.videochat.phone.data.PhoneCallLog;
import com.yunos.videochat.phone.data.PhoneCallType;
import com.yunos.videochat.phone.data.PhoneContact;

import java.util.List;

public class CallLogItem extends AbstractCallLogItem {

	private PhoneContact contact;

	public CallLogItem(PhoneContact phoneContact) {
		contact = phoneContact;
	}

	public PhoneContact getContact() {
		return contact;
	}

	public List<PhoneCallLog> getCallLogList() {
		return contact.getCallLogs();
	}

	// 未接来电数量
	public int getMissedCallInCount() {
		// Only CALLIN_MISSED entries count, and an empty list gives 0.
		int count = 0;
		List<PhoneCallLog> callLogs = getCallLogList();
		for (PhoneCallLog log : callLogs) {
			if(log.getCallType() == PhoneCallType.CALLIN_MISSED) {
				count++;
			}
		}

		return count;
	}

	// 该号码所有通话记录的次数
	public int getCallLogCount() {
		return contact.getCallLogs().size();
	}

	public String getCallLogCountString() {
		String result = "";

		int count = getCallLogCount();
		// Only more than one call gets a suffix; for example, 5 calls give " (5)".
		if(1 < count)
			result = " (" + count + ")";

		return result;
	}

	public String getMissedCallCountString() {
		String result = "";

		int count = getMissedCallInCount();
		// A count of 0 or 1 gives no suffix, 2 to 99 give " (n)", and anything above 99 is capped;
		// for example, 150 gives " (99+)".
		if(count <= 99 && 1 < count)
			result = " (" + count + ")";
		else if(99 < count) {

			result = " (99+)";
		}

		return result;
	}

	public String getCallNumber() {
		return contact.getNumber();
	}

	public String getNickname() {
		return contact != null ? contact.getNickname() : null;
	}

	public PhoneCallLog getLastCallLog() {
		PhoneCallLog result = null;

		int callLogCount = contact.getCallLogs().size();
		// Returns the last list element, or null when the contact has no logs.
		if (callLogCount > 0) {
			result = contact.getCallLog(callLogCount - 1);
		}
		return result;
	}

	public long getCallTime() {
		// getCallTime, getCallTimeString and getCallType dereference getLastCallLog directly, so
		// they need at least one call log.
		PhoneCallLog callLog = getLastCallLog();
		return callLog.getTimestamp();
	}

	public String getCallTimeString() {
		PhoneCallLog callLog = getLastCallLog();
		return callLog.getTimestampString();
	}

	public PhoneCallType getCallType() {
		PhoneCallLog callLog = getLastCallLog();
		return callLog.getCallType();
	}
}
