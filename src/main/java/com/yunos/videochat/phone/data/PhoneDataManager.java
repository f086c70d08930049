/*
 * Keeps an in-memory copy of all contacts in two maps keyed by number, contactSet for normal
 * contacts and forbiddenContactSet for forbidden ones, and each contact carries its own call logs.
 * rebuildFromDb fills both maps from the two DAOs and attaches each stored call log to its
 * contact. The mutators write through the DAOs first, then adjust the maps, then notify the
 * listeners added with registerDataListener. Read methods serve sorted, size-capped lists from the
 * maps, except getBlacklist, which queries the database.
 */
package com.yunos.videochat.phone.data;

import android.util.Log;

import com.yunos.videochat.phone.gui.BlackCallLogItem;
import com.yunos.videochat.phone.gui.CallLogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PhoneDataManager
{
	private final static String TAG = PhoneDataManager.class.getName();

	public static PhoneDataManager getInstance()
	{
		return instance;
	}
	/**
	 * Created during class initialization; the field initializers run in the constructor and fetch
	 * both DAO singletons at that point.
	 */
	private static PhoneDataManager instance = new PhoneDataManager();
	private PhoneDataManager()
	{
	}

	/**
	 * Invariant kept by the mutators: a number sits in at most one of these two maps, chosen by
	 * the contact's forbidden flag.
	 */
	private HashMap<String, PhoneContact> contactSet = new HashMap<String, PhoneContact>();
	private HashMap<String, PhoneContact> forbiddenContactSet = new HashMap<String, PhoneContact>();
	private PhoneContactDbDao contactDAO = PhoneContactDbDao.getDao();
	private PhoneCallLogDbDao callLogDAO = PhoneCallLogDbDao.getDao();

	private List<PhoneDataListener> dataListeners = new ArrayList<PhoneDataListener>();

	public void rebuildFromDb()
	{
		// Clearing first makes the rebuild replace the maps rather than merge into them.
		contactSet.clear();
		forbiddenContactSet.clear();

		List<PhoneContact> contactList = contactDAO.queryAll();
		for (PhoneContact contact: contactList)
		{
			String number = contact.getNumber();
			if (contact.isForbidden())
			{
				forbiddenContactSet.put(number, contact);
			}
			else
			{
				contactSet.put(number, contact);
			}
		}

		List<PhoneCallLog> callLogList = callLogDAO.queryAll();
		for (PhoneCallLog log: callLogList)
		{
			String number = log.getNumber();
			// A log whose number matches no loaded contact is skipped with a warning, not
			// attached.
			PhoneContact contact = _findPhoneContactByNumber(number);
			if (contact != null)
			{
				contact.addCallLog(log);
			}
			else
			{
				Log.w(TAG, "Target contact is null during adding call log.");
			}
		}

	}

	/**
	 * Checks the normal map before the forbidden one; a null or empty number returns null without
	 * any lookup.
	 */
	private PhoneContact _findPhoneContactByNumber(String number)
	{
		PhoneContact contact = null;

		if (number != null
				&& number.length() > 0)
		{
			contact = contactSet.get(number);
			if (contact == null)
				contact = forbiddenContactSet.get(number);
		}

		return contact;
	}

	/**
	 * Sorts by PhoneContact's natural order and keeps at most CONTACT_LIMIT entries. For example,
	 * 73 contacts give the first 50 after sorting, while 30 give all 30. The result is always a
	 * fresh list, so changing it does not touch the maps.
	 */
	public List<PhoneContact> getContactListOrderByCallLogDesc()
	{
		List<PhoneContact> contactList = new ArrayList<PhoneContact>();
		contactList.addAll(contactSet.values());
		Collections.sort(contactList);
		int size = contactList.size();
		List<PhoneContact> list;
		if (size > PhoneDbConfig.CONTACT_LIMIT)
		{
			list = new ArrayList<PhoneContact>();
			for (int i = 0; i < PhoneDbConfig.CONTACT_LIMIT; i++) {
				PhoneContact contact = contactList.get(i);
				list.add(contact);
			}
		}
		else
		{
			list = contactList;
		}
		return list;
	}

	/**
	 * Same sort and cap as above, using BLACKLIST_LIMIT on the forbidden map.
	 */
	public List<PhoneContact> getForbiddenContactList()
	{
		List<PhoneContact> contactList = new ArrayList<PhoneContact>();
		contactList.addAll(forbiddenContactSet.values());
		Collections.sort(contactList);
		int size = contactList.size();
		List<PhoneContact> list;
		if (size > PhoneDbConfig.BLACKLIST_LIMIT)
		{
			list = new ArrayList<PhoneContact>();
			for (int i = 0; i < PhoneDbConfig.BLACKLIST_LIMIT; i++) {
				PhoneContact contact = contactList.get(i);
				list.add(contact);
			}
		}
		else
		{
			list = contactList;
		}
		return list;
	}

	public List<CallLogItem> getCallLogItemList()
	{
		List<CallLogItem> list = new ArrayList<CallLogItem>();

		// The cap to 50 is applied before contacts without logs are dropped. So if 10 of the first
		// 50 have no logs, only 40 items come back even when later contacts have logs.
		List<PhoneContact> contactList = getContactListOrderByCallLogDesc();
		for (PhoneContact c: contactList)
		{
			if (c.getCallLogCount() > 0)
			{
				CallLogItem item = new CallLogItem(c);
				list.add(item);
			}
		}

		return list;
	}

	public List<BlackCallLogItem> getBlackCallLogItemList()
	{
		List<BlackCallLogItem> list = new ArrayList<BlackCallLogItem>();

		List<PhoneContact> contactList = getForbiddenContactList();
		for (PhoneContact c: contactList)
		{
			if (c.getCallLogCount() > 0)
			{
				BlackCallLogItem item = new BlackCallLogItem(c);
				list.add(item);
			}
		}

		return list;
	}

	public PhoneContact findContactByNumber(String number)
	{
		return _findPhoneContactByNumber(number);
	}

	/**
	 * The DAO logs failures rather than throwing, so the map entry and the notification happen
	 * whether or not the row was written. The put files the contact under its current flag.
	 */
	public void updateContactNick(PhoneContact contact, String nickname)
	{
		if (contact != null)
		{
			contact.setNickname(nickname);

			contactDAO.update(contact);

			String number = contact.getNumber();
			if (contact.isForbidden())
				forbiddenContactSet.put(number, contact);
			else
				contactSet.put(number, contact);

			_notifyContactNickUpdated(contact, nickname);
		}
	}

	/**
	 * Removing the number from one map before putting it in the other keeps it in exactly one. For
	 * example, forbid=true takes it out of contactSet and into forbiddenContactSet.
	 */
	public void updateContactForbiddenStatus(PhoneContact contact, boolean forbid)
	{
		if (contact != null)
		{
			contact.setForbidden(forbid);

			contactDAO.update(contact);

			String number = contact.getNumber();
			if (forbid == false)
			{
				forbiddenContactSet.remove(number);
				contactSet.put(number, contact);
			}
			else
			{
				contactSet.remove(number);
				forbiddenContactSet.put(number, contact);
			}

			_notifyContactForbiddenStatusUpdated(contact, forbid);
		}
	}

	public void insertCallLog(PhoneCallLog callLog)
	{
		if (callLog != null)
		{
			// To insert target call log into database, and update id.
			long logId = callLogDAO.insert(callLog);
			// The DAO returns -1 on failure, so only a real row id is copied into the log.
			if (0 < logId)
			{
				callLog.setId(logId);
			}
			String number = callLog.getNumber();
			// To get or create a contact
			PhoneContact contact = this.findContactByNumber(number);
			if (contact == null)
			{
				contact = new PhoneContact();
				contact.setNumber(number);

				// The new contact has only a number. It enters contactSet, and listeners hear of
				// it, only when the insert returns a positive id; otherwise it still gets this log
				// but sits in neither map.
				long contactId = contactDAO.insert(contact);
				if (0 < contactId)
				{
					contact.setId(contactId);

					contactSet.put(number, contact);
					_notifyContactInserted(contact);
				}
			}
			// An answered or outgoing call confirms all missed calls of the contact
			PhoneCallType callType = callLog.getCallType();
			// Missed calls are confirmed before the new log is added, so only earlier missed calls
			// are affected.
			if(callType == PhoneCallType.CALLOUT || callType == PhoneCallType.CALLIN){
				contact.confirmAllMissedCallLog();
			}
			// To add call log into contact.
			contact.addCallLog(callLog);
			_notifyCallLogInserted(callLog);
		}
	}


	public void deleteCallLogs(List<PhoneCallLog> logs)
	{
		if (logs != null
				&& logs.size() > 0)
		{
			// Iterates a copy, so changes to the passed list during deletion do not disturb the
			// loop. Listeners are then notified once for the whole batch, with the original list.
			ArrayList<PhoneCallLog> al = new ArrayList<PhoneCallLog>(logs);
			Iterator<PhoneCallLog> itrt = al.iterator();
			while(itrt.hasNext())
			{
				PhoneCallLog log = itrt.next();
				this._deleteCallLog(log);
			}

			_notifyCallLogDeleted(logs);
		}
	}

	/**
	 * The row is deleted by id before the contact is looked up, so a log with no matching contact
	 * is still removed from storage. A contact whose last log is removed stays in its map.
	 */
	private void _deleteCallLog(PhoneCallLog log)
	{
		if (log != null)
		{
			long id = log.getId();
			callLogDAO.deleteById(id);

			String number = log.getNumber();
			PhoneContact contact = _findPhoneContactByNumber(number);
			if (contact == null)
			{
				Log.w(TAG, "Target contact is null during deleting call log.");
				return;
			}
			contact.removeCallLog(log);

			if (contact.getCallLogCount() == 0)
			{
				boolean isStillExist = contactSet.containsKey(contact.getNumber());
				Log.d("TEST", "isStillExist: " + isStillExist);
			}
		}
	}

	public void registerDataListener(PhoneDataListener listener)
	{
		if (listener != null)
		{
			dataListeners.add(listener);
		}
	}

	public void unregisterDataListener(PhoneDataListener listener)
	{
		if (listener != null)
		{
			Iterator<PhoneDataListener> iterator = dataListeners.iterator();
			while(iterator.hasNext())
			{
				PhoneDataListener l = iterator.next();
				// Matches by identity and removes only the first occurrence of a listener
				// registered twice. Breaking right after remove stops the iterator from advancing
				// over the changed list, which would throw ConcurrentModificationException.
				if (l == listener)
				{
					dataListeners.remove(l);
					break;
				}
			}
		}
	}

	/**
	 * The notify loops iterate the live listener list, so a callback that registers or unregisters
	 * a listener would throw ConcurrentModificationException.
	 */
	private void _notifyRebuilt()
	{
		for (PhoneDataListener l: dataListeners)
			l.onRebuilt();
	}

	private void _notifyCallLogInserted(PhoneCallLog callLog)
	{
		for (PhoneDataListener l: dataListeners)
			l.onCallLogInserted(callLog);
	}
	private void _notifyCallLogDeleted(List<PhoneCallLog> logs)
	{
		for (PhoneDataListener l: dataListeners)
			l.onCallLogDeleted(logs);
	}
	private void _notifyContactNickUpdated(PhoneContact contact, String nickname)
	{
		for (PhoneDataListener l: dataListeners)
			l.onContactNickUpdated(contact, nickname);
	}
	private void _notifyContactForbiddenStatusUpdated(PhoneContact contact, boolean forbidden)
	{
		for (PhoneDataListener l: dataListeners)
			l.onContactForbiddenStatusUpdated(contact, forbidden);
	}
	private void _notifyContactInserted(PhoneContact contact)
	{
		for (PhoneDataListener l: dataListeners)
			l.onContactInserted(contact);
	}

	/**
	 * Reads forbidden numbers from the database rather than the maps, so the result matches the
	 * stored rows and is not capped at BLACKLIST_LIMIT; the set drops any duplicates.
	 */
	public Set<String> getBlacklist()
	{
		List<PhoneContact> contacts = contactDAO.queryBlackList();
		List<String> numbers = new ArrayList<String>(contacts.size());
		for (PhoneContact c: contacts)
		{
			numbers.add(c.getNumber());
		}
		Set<String> blacklist = new HashSet<String>();
		blacklist.addAll(numbers);
		return blacklist;
	}
}
