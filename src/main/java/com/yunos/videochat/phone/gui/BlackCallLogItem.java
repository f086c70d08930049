package com.yunos.videochat.phone.gui;

import com.yunos.videochat.phone.data.PhoneContact;

// A row of the blacklist: a blocked contact.
public class BlackCallLogItem extends CallLogItem {

	/**
	 * Only the type marks the contact as blocked.
	 */
	public BlackCallLogItem(PhoneContact phoneContact) {
		super(phoneContact);
	}
}
