package com.melvovan.odbc.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact look-ups in the phone's address book.
 */
public class ContactUtil {

    /** A contact found for a number: its id and display name. */
    public static class ContactInfo {
        public long id;
        public String name;
    }

    /** The contact saved for the phone number, or null when there is none or no access. */
    public static ContactInfo findByNumber(Context context, String number) {
        if (context == null || number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ContactInfo info = new ContactInfo();
                info.id = cursor.getLong(0);
                info.name = cursor.getString(1);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The URI of the contact's photo, or null when it has none or there is no access. */
    public static String getPhoto(Context context, long contactId) {
        Uri uri = android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
