package com.yunos.videochat.phone.data;

public class PhoneDbConfig
{
	public static final String DATABASE_NAME = "PhoneVideoChat.db";
	public final static int DATABASE_VERSION = 1;
	public final static String FOREIGN_KEYS_ON = "PRAGMA foreign_keys=ON";

	/**
	 * Caps on the list sizes returned by PhoneDataManager's contact getters.
	 */
	public final static int CONTACT_LIMIT = 50;
	public final static int BLACKLIST_LIMIT = 50;

	private PhoneDbConfig()
	{
	}
}
