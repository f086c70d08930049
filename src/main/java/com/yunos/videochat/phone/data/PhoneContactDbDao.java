/*
 * Stores phone contacts in one SQLite table, with one row per number holding an optional nickname
 * and a forbidden flag kept as 0 or 1. A single instance is handed out by getDao, which first
 * fetches the shared PhoneDbHelper. Each data method then opens the database, runs one statement
 * or query, and closes it before returning; queryNickCursor is the exception and leaves its cursor
 * to the caller. Failures are logged and turned into a default result (-1, null, an empty
 * collection or no change) rather than thrown. cursorRowToObject turns rows into PhoneContact
 * objects, and setBlackList and setNick combine queryByNumber with update.
 */
package com.yunos.videochat.phone.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactDbDao
{
	private final static String TAG = PhoneContactDbDao.class.getName();

	public final static String TABLE_NAME = "contacts";
	public final static String COL_ID = "_id";
	public final static String COL_NUMBER = "number";
	public final static String COL_NICK = "nickname";
	public final static String COL_FORBIDDEN = "forbidden";
	/**
	 * Number is unique and not null, so there is at most one row per number; forbidden defaults to
	 * 0 when an insert leaves it out.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
											+ COL_ID + " integer primary key autoincrement, "
											+ COL_NUMBER + " text not null unique, "
											+ COL_NICK + " text, "
											+ COL_FORBIDDEN + " integer not null DEFAULT '0');";

	/**
	 * The constructor and this field are private, so getDao is the only way to reach the instance,
	 * and it fills dbHelper first; that is why the instance methods use dbHelper without a null
	 * check.
	 */
	private static PhoneContactDbDao instace = new PhoneContactDbDao();
	private static PhoneDbHelper dbHelper;

	static PhoneContactDbDao getDao()
	{
		getDBHelper();
		return instace;
	}
	private static PhoneDbHelper getDBHelper()
	{
		if (dbHelper == null)
			dbHelper = PhoneDbHelper.getInstance();
		return dbHelper;
	}

	private PhoneContactDbDao()
	{
	}

	/**
	 * Returns the new row id, or -1 when the number already has a row or the insert fails. The
	 * duplicate lookup opens and closes the database on its own before the write opens it again.
	 */
	public long insert(PhoneContact contact)
	{
		long row = -1;

		String number = contact.getNumber();
		PhoneContact c = queryByNumber(number);
		if (c != null) {
			Log.w("TEST", "Contact with number: " + number + " is already in database.");
			return row;
		}

		ContentValues cv = new ContentValues();
		cv.put(COL_NUMBER, contact.getNumber());
		cv.put(COL_NICK, contact.getNickname());
		// Android stores the boolean as 1 or 0, which is the form cursorRowToObject and
		// queryBlackList expect.
		cv.put(COL_FORBIDDEN, contact.isForbidden());

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// If setTransactionSuccessful is not reached, endTransaction in finally rolls the
			// insert back.
			db.beginTransaction();
			row = db.insert(TABLE_NAME, null, cv);
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "caught an exception: ", e);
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

		return row;
	}

	public void deleteByNumber(String num)
	{
		if (num != null) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.execSQL(PhoneDbConfig.FOREIGN_KEYS_ON);
				final String whereClause = COL_NUMBER + " = ?";
				final String[] whereKey = new String[] { num };
				// An unknown number deletes zero rows and raises no error.
				db.delete(TABLE_NAME, whereClause, whereKey);
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			} finally {
				try {
					if (db != null)
						db.close();
				} catch (Exception e) {
					Log.e(TAG, "caught an exception: ", e);
				}
			}
		}
	}

	/**
	 * Same lookup as queryByNumber but without its null guard; returns null when no row matches or
	 * the query fails.
	 */
	public PhoneContact queryContactByNumber(String num)
	{
		PhoneContact contact = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_NUMBER + "= ?", new String[] { num });
			// Number is unique, so at most one row can match and only the first is read.
			if (cursor.moveToNext()) {
				contact = cursorRowToObject(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}

		return contact;
	}

	/**
	 * Returns every row in the order SQLite yields them; an empty table or a failed query gives an
	 * empty list, never null.
	 */
	public List<PhoneContact> queryAll()
	{
		List<PhoneContact> records = new ArrayList<PhoneContact>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				PhoneContact c = cursorRowToObject(cursor);
				records.add(c);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}

		return records;
	}

	/**
	 * Matches the row by number and rewrites only nickname and forbidden, so id and number stay as
	 * stored; a number with no row changes nothing.
	 */
	public void update(PhoneContact contact)
	{
		ContentValues cv = new ContentValues();
		cv.put(COL_NICK, contact.getNickname());
		cv.put(COL_FORBIDDEN, contact.isForbidden());

		final String where = COL_NUMBER + " = ?";
		final String[] whereValue = { contact.getNumber() };

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.update(TABLE_NAME, cv, where, whereValue);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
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
	 * Returns null for a null number, when no row matches, when the query fails, and also when
	 * closing the cursor or database throws, because the return in that handler replaces the found
	 * contact.
	 */
	public PhoneContact queryByNumber(String num)
	{
		if (num == null)
			return null;

		PhoneContact contact = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_NUMBER
					+ "= ?", new String[] { num });
			if (cursor.moveToNext()) {
				contact = cursorRowToObject(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
				return null;
			}
		}

		return contact;
	}

	public List<PhoneContact> queryBlackList()
	{
		List<PhoneContact> blackList = new ArrayList<PhoneContact>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The text "1" is compared against an integer-affinity column, so SQLite converts it
			// to the integer 1 before comparing.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_FORBIDDEN
					+ "= ?", new String[] { "1" });
			while (cursor.moveToNext()) {
				PhoneContact c = cursorRowToObject(cursor);
				blackList.add(c);
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}

		return blackList;
	}

	/**
	 * Reads with queryByNumber and writes with update, each opening the database separately;
	 * nothing happens when the number has no row.
	 */
	public void setBlackList(String num, boolean isSetForbidden)
	{
		if (num == null)
			return;

		PhoneContact record = queryByNumber(num);
		if (record != null) {
			record.setForbidden(isSetForbidden);
			update(record);
		}
	}

	/**
	 * A null nick is ignored rather than clearing the nickname, and an unknown number is a no-op.
	 */
	public void setNick(String num, String nick)
	{
		if (num == null || nick == null)
			return;

		PhoneContact record = queryByNumber(num);
		if (record != null) {
			record.setNickname(nick);
			update(record);
		}
	}

	/**
	 * Maps every stored number to its nickname, null nicknames included; numbers are unique, so no
	 * entry overwrites another.
	 */
	public Map<String, String> queryNickList()
	{
		Map<String, String> nickList = new HashMap<String, String>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				nickList.put(cursor.getString(cursor.getColumnIndex(COL_NUMBER)), cursor.getString(cursor
						.getColumnIndex(COL_NICK)));
			}
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			} catch (Exception e) {
				Log.e(TAG, "caught an exception: ", e);
			}
		}

		return nickList;
	}

	// The cursor stays open; the caller must close it.
	public Cursor queryNickCursor()
	{
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Only rows with a non-null, non-empty nickname come back, with just the number and
			// nickname columns; on failure the result is null.
			cursor = db.rawQuery(
					"SELECT " + COL_NUMBER + "," + COL_NICK
							+ " FROM contacts WHERE nickname IS NOT NULL AND length(nickname) > 0", null);
		} catch (Exception e) {
			Log.e(TAG, "caught an exception: ", e);
		}
		return cursor;
	}

	/**
	 * Columns are looked up by name, so the cursor must contain all four. Forbidden is true only
	 * when the stored value is exactly 1, so 0 or 2 both give false.
	 */
	private PhoneContact cursorRowToObject(Cursor c)
	{
		final PhoneContact record = new PhoneContact();

		final int id = c.getInt(c.getColumnIndex(COL_ID));
		record.setId(id);

		final String num = c.getString(c.getColumnIndex(COL_NUMBER));
		record.setNumber(num);

		final String nickname = c.getString(c.getColumnIndex(COL_NICK));
		record.setNickname(nickname);

		final int forbidden = c.getInt(c.getColumnIndex(COL_FORBIDDEN));
		record.setForbidden((forbidden == 1 ? true : false));

		return record;
	}

}
