/*
 * Call directions with the integer codes stored in the call log table, where each code equals the
 * ordinal.
 */
package com.yunos.videochat.phone.data;

public enum PhoneCallType {
	CALLIN(0),CALLIN_MISSED(1), CALLOUT(2);

	private int type;
	private PhoneCallType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
}
