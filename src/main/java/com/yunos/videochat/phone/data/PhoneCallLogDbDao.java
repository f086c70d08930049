/*
 * Stores call logs in the SQLite table calllogs through the PhoneDbHelper singleton, using one DAO
 * instance handed out by getDao. Each operation opens the writable database, runs its statement
 * and closes the database in finally. Inserts and updates also run inside a transaction. Errors
 * are logged and swallowed, so callers see -1, an empty or partial list, or null instead of an
 * exception. Rows become PhoneCallLog objects through cursorRowToObject, which uses the stored
 * call type integer as an index into PhoneCallType.values().
 */
package com.yunos.videochat.phone.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallLogDbDao {
	private static final String TAG = PhoneCallLogDbDao.class.getName();
	/**
	 * Set by getDao before the instance is returned. The constructor is private and getDao is the
	 * only way to reach the instance, so the instance methods can read this field directly.
	 */
	private static PhoneDbHelper dbHelper;
	private static PhoneCallLogDbDao instace = new PhoneCallLogDbDao();

	/**
	 * Package-private, so only classes in this package can obtain the DAO.
	 */
	static PhoneCallLogDbDao getDao() {
		getDBHelper();
		return instace;
	}

	private static PhoneDbHelper getDBHelper() {
		if (dbHelper == null) {
			dbHelper = PhoneDbHelper.getInstance();
		}
		return dbHelper;
	}

	public static final String TABLE_NAME = "calllogs";
	public static final String COL_ID = "_id";
	public static final String COL_CALLTYPE = "calltype";
	public static final String COL_TIMESTAMP = "timestamp";
	public static final String COL_NUMBER = "number";
	/**
	 * The number column references contacts(number) with cascading delete and update, so deleting
	 * or renumbering a contact also changes its logs when SQLite foreign key enforcement is on for
	 * the connection.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
			+ COL_ID + " integer primary key autoincrement, "
			+ COL_CALLTYPE + " integer not null, "
			+ COL_TIMESTAMP + " integer not null, "
			+ COL_NUMBER + " text not null, "
			+ "foreign key(" + COL_NUMBER + ") references " + "contacts(number) " + "on delete cascade on update cascade"
			+");";

	private PhoneCallLogDbDao() {
	}

	public long insert(PhoneCallLog callLog) {
		PhoneCallType callType = callLog.getCallType();
		// Stored as the enum's type code. cursorRowToObject reads it back by ordinal, which works
		// because the codes 0, 1, 2 follow declaration order.
		Integer oCallType = callType.getType();
		long timestamp = callLog.getTimestamp();
		String number = callLog.getNumber();

		ContentValues cv = new ContentValues();
		cv.put(COL_CALLTYPE, oCallType);
		cv.put(COL_TIMESTAMP, timestamp);
		cv.put(COL_NUMBER, number);
		SQLiteDatabase db = null;
		// Stays -1 if anything throws. db.insert itself also returns -1 when the row cannot be
		// inserted.
		long rowId = -1;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			rowId = db.insert(TABLE_NAME, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ",e);
		} finally {
			try {
				if (db != null) {
					// endTransaction commits only if setTransactionSuccessful ran, so an exception
					// before that rolls the insert back.
					db.endTransaction();
					db.close();
				}

			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}
		return rowId;
	}

	/**
	 * Deletes by row id one log at a time, each call opening and closing the database. A null list
	 * does nothing.
	 */
	public void deleteLogs(List<PhoneCallLog> logs) {
		if (logs != null) {
			for (PhoneCallLog callLog : logs) {
				delete(callLog);
			}
		}
	}

	public void delete(PhoneCallLog callLog) {
		if (callLog != null) {
			long id = callLog.getId();
			deleteById(id);
		}
	}

	public void deleteById(long id) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			String where = COL_ID + " = ?";
			String[] whereValue = { String.valueOf(id) };
			db.delete(TABLE_NAME, where, whereValue);
			Log.d(TAG, "");
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ",e);
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ",e);
			}
		}
	}

	/**
	 * Newest rows first by autoincrement id, which follows insertion order rather than the
	 * timestamp column.
	 */
	public List<PhoneCallLog> queryAllOrderByIdDesc() {
		ArrayList<PhoneCallLog> records = new ArrayList<PhoneCallLog>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " DESC";
			c = db.rawQuery(sql, null);
			// If an exception stops the loop, the rows read so far are still returned.
			while (c.moveToNext()) {
				PhoneCallLog callLog = cursorRowToObject(c);
				records.add(callLog);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ",e);
		} finally {
			try {
				if(c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}
		return records;
	}

	/**
	 * No ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	public List<PhoneCallLog> queryAll() {
		ArrayList<PhoneCallLog> records = new ArrayList<PhoneCallLog>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "SELECT * FROM " + TABLE_NAME;
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				PhoneCallLog callLog = cursorRowToObject(c);
				records.add(callLog);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ",e);
		} finally {
			try {
				if(c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}
		return records;
	}

	public void update(PhoneCallLog callLog) {
		PhoneCallType callType = callLog.getCallType();
		long id = callLog.getId();
		Integer oCallType = callType.getType();
		long timestamp = callLog.getTimestamp();
		String number = callLog.getNumber();

		ContentValues cv = new ContentValues();
		// _id is written back with its own value, so the key does not change; the where clause
		// selects the row to update.
		cv.put(COL_ID, id);
		cv.put(COL_NUMBER, number);
		cv.put(COL_CALLTYPE, oCallType);
		cv.put(COL_TIMESTAMP, timestamp);
		SQLiteDatabase db = null;
		try {
			String where = COL_ID + " = ?";
			String[] whereValue = { String.valueOf(id) };
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.update(TABLE_NAME, cv, where, whereValue);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ",e);
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}
	}

	
	/**
	 * Returns null for a null number or for any error, including one while closing, and an empty
	 * list when no row matches. queryAll, by contrast, returns a list even after an error.
	 */
	public List<PhoneCallLog> queryByNumber(String num) {
		List<PhoneCallLog> records = null;
		if(num != null) {
			records = new ArrayList<PhoneCallLog>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getWritableDatabase();
				String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_NUMBER + "= ?";
				c = db.rawQuery(sql, new String[]{num});
				while (c.moveToNext()) {
					PhoneCallLog callLog = cursorRowToObject(c);
					records.add(callLog);
				}
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ",e);
				records = null;
			} finally {
				try {
					if(c != null) {
						c.close();
					}
					if (db != null) {
						db.close();
					}
				} catch (Exception e) {
					Log.e(TAG, "caught an exception: ", e);
					records = null;
				}
			}
		}
		return records;
	}

	private PhoneCallLog cursorRowToObject(Cursor c) {
		PhoneCallLog record = new PhoneCallLog();
		int id = c.getInt(c.getColumnIndex(COL_ID));
		record.setId(id);
		String num = c.getString(c.getColumnIndex(COL_NUMBER));
		record.setNumber(num);
		long timestamp = c.getLong(c.getColumnIndex(COL_TIMESTAMP));
		record.setTimestamp(timestamp);
		int callType = c.getInt(c.getColumnIndex(COL_CALLTYPE));
		// A stored code outside 0 to 2 throws ArrayIndexOutOfBoundsException, which the calling
		// query catches and logs.
		PhoneCallType eCallType = PhoneCallType.values()[callType];
		record.setCallType(eCallType);
		return record;
	}

}
