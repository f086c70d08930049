package com.yunos.videochat.phone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yunos.videochat.base.app.BaseEntity;

public class PhoneDbHelper extends SQLiteOpenHelper
{
	private final static String TAG = PhoneDbHelper.class.getName();

	private static PhoneDbHelper instance;

	/**
	 * One helper per process, built on the application context so no activity is held.
	 */
	public static synchronized PhoneDbHelper getInstance()
	{
		if (instance == null) {
			instance = new PhoneDbHelper(BaseEntity.getInstance().getApplicationContext());
		}
		return instance;
	}

	private PhoneDbHelper(Context context)
	{
		super(context, PhoneDbConfig.DATABASE_NAME, null, PhoneDbConfig.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.d(TAG, "create tables");
		// Runs only when the database file is new; both tables are created together.
		db.execSQL(PhoneContactDbDao.CREATE_TABLE);
		db.execSQL(PhoneCallLogDbDao.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Version 1 is the only schema so far.
		Log.d(TAG, "upgrade from " + oldVersion + " to " + newVersion);
	}
}
