package com.melvovan.odbc.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melvovan.odbc.model.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SMS store (content://sms), newest first.
 */
public class SmsDaoImpl extends CursorDao<SmsInfo> {

    private static final String[] PROJECTION = {"_id", "address", "body", "date", "type"};

    public SmsDaoImpl(Context context) {
        super(context);
        setBaseUri(Uri.parse("content://sms"));
    }

    @Override
    public SmsInfo mapRow(Cursor cursor) {
        SmsInfo info = new SmsInfo();
        info.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        info.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        info.body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        info.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        info.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        return info;
    }

    /** The newest messages, at most limit of them; null when the store cannot be read. */
    public List<SmsInfo> queryMessages(int limit) {
        Cursor cursor = null;
        try {
            cursor = queryCursor(baseUri, PROJECTION, null, null, "date desc");
            if (cursor == null) {
                return null;
            }
            List<SmsInfo> list = new ArrayList<>();
            while (list.size() < limit && cursor.moveToNext()) {
                list.add(mapRow(cursor));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
    }
}
