/*
 * Fields shared by every listed media file: content URI, path, MIME type, size and dates.
 */
package com.melvovan.odbc.model;

import android.net.Uri;

public abstract class MediaFile extends BaseItem {
    public Uri uri;
    public String path;
    public String mimeType;
    public long size;
    public long modifiedDate;
    public long addedDate;
}
