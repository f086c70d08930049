/*
 * Callbacks that PhoneDataManager's notify methods call, in registration order, on every
 * registered listener.
 */
package com.yunos.videochat.phone.data;

import java.util.List;

public interface PhoneDataListener
{
	public void onRebuilt();
	public void onCallLogInserted(PhoneCallLog callLog);
	public void onCallLogDeleted(List<PhoneCallLog> callLogs);
	public void onContactNickUpdated(PhoneContact contact, String nickname);
	public void onContactForbiddenStatusUpdated(PhoneContact contact, boolean forbiddenStatus);
	public void onContactInserted(PhoneContact newContact);
}
