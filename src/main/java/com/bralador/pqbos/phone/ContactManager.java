/*
 * Reads and writes the phone's contacts through the platform ContentResolver. The name, phone and
 * mail searches match a LIKE pattern against the data rows of one kind and return only contact
 * ids, one per row. searchById then builds the seven-column row for one id by walking all of that
 * contact's data rows. Inserts and updates each build one ContentProviderOperation batch. An
 * insert starts with a new raw contact, an update starts with deletes of every managed kind on the
 * contact's first raw contact, and in both cases applyFields appends the data inserts and applies
 * the batch.
 */
package com.bralador.pqbos.phone;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The phone's contacts: search by name, phone, mail or id, insert and update. A contact row is
 * { id, name, phone, group, mail, address, web site }.
 */
public class ContactManager {

	/**
	 * The resolver of the context given at construction; every query and batch goes through it.
	 */
	private ContentResolver		m_objResolver;

	public ContactManager(Context objContext) {
		m_objResolver = objContext.getContentResolver();
	}

	public String[][] searchByName(String strKeyword) {
		return searchIds(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, strKeyword);
	}

	public String[][] searchByPhone(String strKeyword) {
		return searchIds(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, strKeyword);
	}

	public String[][] searchByEmail(String strKeyword) {
		return searchIds(CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, strKeyword);
	}

	/** The ids (column 0) of the contacts whose data of a kind holds the keyword. */
	private String[][] searchIds(String strMimeType, String strColumn, String strKeyword) {
		// A contact with several matching rows, for example two phone numbers that both hold
		// "010", yields its id once, and the set keeps the CONTACT_ID order the query sorts by.
		LinkedHashSet<String> hsIds = new LinkedHashSet<String>();
		// The keyword is wrapped in % on both sides, so an empty keyword matches every row of the
		// kind, and any % or _ inside it also act as LIKE wildcards. The keyword is passed as a
		// selection argument rather than pasted into the SQL.
		Cursor objCursor = m_objResolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID },
				Data.MIMETYPE + "=? AND " + strColumn + " LIKE ?", new String[] { strMimeType, "%" + strKeyword + "%" },
				Data.CONTACT_ID);
		if (objCursor != null) {
			while (objCursor.moveToNext()) {
				hsIds.add(objCursor.getString(0));
			}
			objCursor.close();
		}
		// Each result row holds only the id; the other columns come from searchById.
		String[][] arResult = new String[hsIds.size()][];
		int i = 0;
		for (String strId : hsIds) {
			arResult[i++] = new String[] { strId };
		}
		return arResult;
	}

	/** The row of a contact. */
	public String[] searchById(String strId) {
		// Starts with empty texts so that a contact lacking some kind of data, or an unknown id,
		// still gives seven columns; id "9" with nothing found gives { "9", "", "", "", "", "", ""
		// }.
		String[] arRow = { strId, "", "", "", "", "", "" };
		Cursor objCursor = m_objResolver.query(Data.CONTENT_URI, new String[] { Data.MIMETYPE, Data.DATA1 },
				Data.CONTACT_ID + "=?", new String[] { strId }, null);
		if (objCursor != null) {
			while (objCursor.moveToNext()) {
				// DATA1 is the kind's main column: the display name, the number, the mail address,
				// the formatted postal address, the URL, or for a group membership the group's row
				// id.
				String strMime = objCursor.getString(0);
				String strValue = objCursor.getString(1);
				if (strValue == null) {
					continue;
				}
				// Only the first phone, group, mail, address and web site are kept because of the
				// isEmpty checks, while a later name row overwrites an earlier one.
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(strMime)) {
					arRow[1] = strValue;
				} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(strMime) && arRow[2].isEmpty()) {
					arRow[2] = strValue;
				} else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(strMime) && arRow[3].isEmpty()) {
					// The membership row stores only the group's id, so the group table is read
					// for its title.
					arRow[3] = getGroupTitle(strValue);
				} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(strMime) && arRow[4].isEmpty()) {
					arRow[4] = strValue;
				} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(strMime) && arRow[5].isEmpty()) {
					arRow[5] = strValue;
				} else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(strMime) && arRow[6].isEmpty()) {
					arRow[6] = strValue;
				}
			}
			objCursor.close();
		}
		return arRow;
	}

	/**
	 * The title of the group with this id; "" when no group has it.
	 */
	private String getGroupTitle(String strGroupId) {
		String strTitle = "";
		Cursor objCursor = m_objResolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups.TITLE },
				ContactsContract.Groups._ID + "=?", new String[] { strGroupId }, null);
		if (objCursor != null) {
			if (objCursor.moveToFirst()) {
				strTitle = objCursor.getString(0);
			}
			objCursor.close();
		}
		return strTitle;
	}

	/** The id of the group of a title, made when there is none. */
	private String getGroupId(String strTitle) {
		Cursor objCursor = m_objResolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups._ID },
				ContactsContract.Groups.TITLE + "=?", new String[] { strTitle }, null);
		if (objCursor != null) {
			try {
				if (objCursor.moveToFirst()) {
					return objCursor.getString(0);
				}
			} finally {
				objCursor.close();
			}
		}
		// No group has the title, so one is inserted without an account, and the last path segment
		// of the returned URI is the new row's id. A null here makes addData leave the membership
		// out.
		ContentValues cvGroup = new ContentValues();
		cvGroup.put(ContactsContract.Groups.TITLE, strTitle);
		Uri uriGroup = m_objResolver.insert(ContactsContract.Groups.CONTENT_URI, cvGroup);
		return uriGroup == null ? null : uriGroup.getLastPathSegment();
	}

	/** Adds a contact; empty fields are left out. */
	public void insertContact(String strName, String strPhone, String strGroup, String strMail, String strAddr, String strWebSite) {
		ArrayList<ContentProviderOperation> alOps = new ArrayList<ContentProviderOperation>();
		// The raw contact insert must stay at index 0, because every data row queued by
		// applyFields refers back to that index for its RAW_CONTACT_ID.
		alOps.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		applyFields(alOps, null, strName, strPhone, strGroup, strMail, strAddr, strWebSite);
	}

	/** Replaces the fields of a contact; empty fields are removed. */
	public void updateContact(String strId, String strName, String strPhone, String strGroup, String strMail, String strAddr, String strWebSite) {
		// Only the first raw contact of the contact is changed, and an id with no raw contact
		// makes the update do nothing.
		String strRawId = getRawContactId(strId);
		if (strRawId == null) {
			return;
		}
		ArrayList<ContentProviderOperation> alOps = new ArrayList<ContentProviderOperation>();
		String[] arMimes = { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE };
		// The deletes are queued before the inserts from applyFields, so the batch first clears
		// every kind and then writes the new values; a field passed empty therefore ends up
		// removed.
		for (String strMime : arMimes) {
			alOps.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
					.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { strRawId, strMime })
					.build());
		}
		applyFields(alOps, strRawId, strName, strPhone, strGroup, strMail, strAddr, strWebSite);
	}

	/** Adds the non-empty fields to the raw contact (null: the one being inserted) and applies the batch. */
	private void applyFields(ArrayList<ContentProviderOperation> alOps, String strRawId, String strName, String strPhone,
			String strGroup, String strMail, String strAddr, String strWebSite) {
		addData(alOps, strRawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, strName);
		addData(alOps, strRawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, strPhone);
		addData(alOps, strRawId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, strMail);
		addData(alOps, strRawId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, strAddr);
		addData(alOps, strRawId, CommonDataKinds.Website.CONTENT_ITEM_TYPE, strWebSite);
		// Groups are given by title, and getGroupId may create the group right away, outside the
		// batch.
		if (!strGroup.isEmpty()) {
			addData(alOps, strRawId, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, getGroupId(strGroup));
		}
		apply(alOps);
	}

	private String getRawContactId(String strContactId) {
		Cursor objCursor = m_objResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { strContactId }, null);
		String strRawId = null;
		if (objCursor != null) {
			if (objCursor.moveToFirst()) {
				strRawId = objCursor.getString(0);
			}
			objCursor.close();
		}
		return strRawId;
	}

	/** Adds a data row of a kind to a raw contact (or to the one inserted first when strRawId is null). */
	private void addData(ArrayList<ContentProviderOperation> alOps, String strRawId, String strMime, String strValue) {
		// Null or empty values add no row, which is how empty fields are left out.
		if (strValue == null || strValue.isEmpty()) {
			return;
		}
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		if (strRawId == null) {
			// Back reference 0 takes the id produced by the first operation of the batch, the raw
			// contact insert queued by insertContact.
			builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		}
		else {
			builder.withValue(Data.RAW_CONTACT_ID, strRawId);
		}
		builder.withValue(Data.MIMETYPE, strMime).withValue(Data.DATA1, strValue);
		if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(strMime)) {
			// Every phone number is stored with the mobile type.
			builder.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
		}
		alOps.add(builder.build());
	}

	private void apply(ArrayList<ContentProviderOperation> alOps) {
		try {
			// Failures are only logged and not passed on, so callers cannot tell whether the
			// contacts were written.
			m_objResolver.applyBatch(ContactsContract.AUTHORITY, alOps);
		} catch (Exception e) {
			Log.e("ContactManager", "The contacts cannot be written: " + e.getMessage());
		}
	}
}
