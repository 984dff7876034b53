/*
 * A generic base for reads through the context's ContentResolver. Subclasses set baseUri and
 * implement mapRow, and the helpers run the query, walk the cursor, map each row and close it.
 * queryList and queryFirst close their cursor, while queryCursor leaves closing to the caller.
 */
package com.melvovan.odbc.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class CursorDao<T> {

    protected Context appContext;
    protected Uri baseUri;

    public CursorDao(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * 需要实现这个方法
     *
     * @param cursor 游标
     * @return 返回结果
     */
    public abstract T mapRow(Cursor cursor);

    /**
     * Tolerates null and already closed cursors, so it can be called more than once or from a
     * finally block.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns null for a null cursor and an empty list when there are no rows. Rows for which
     * mapRow returns null are skipped, and the cursor is left open.
     */
    public List<Object> toList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        if (cursor.moveToFirst()) {
            do {
                Object bean = mapRow(cursor);
                if (bean != null) {
                    list.add(bean);
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Only the first row is mapped. An exception from mapRow is printed and swallowed, giving
     * null, and the cursor is closed in every case.
     */
    public T queryFirst(Cursor cursor) {
        T bucket = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                bucket = mapRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return bucket;
    }

    public Cursor queryCursor(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return appContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Always queries baseUri, so setBaseUri must have run first. Returns null when the resolver
     * gives no cursor.
     */
    public List<Object> queryList(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object> list = null;
        Cursor cursor = queryCursor(baseUri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && !cursor.isClosed()) {
            list = toList(cursor);
            closeCursor(cursor);
        }
        return list;
    }

    public void setBaseUri(Uri baseUri) {
        this.baseUri = baseUri;
    }
}
