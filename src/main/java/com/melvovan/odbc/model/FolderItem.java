/*
 * A listed folder with its path, item count, timestamp and bucket id; toString prints these fields
 * for logging.
 */
package com.melvovan.odbc.model;

public class FolderItem extends BaseItem {
    public String path;
    public int count;
    public long timestamp;
    public String folderId;

    @Override
    public String toString() {
        return "mID:" + id + ", mShowName:" + name + ", bCanDelete:" + canDelete + ", bExist:" + exists + ", mFolderId:" + folderId
                + ", mPath:" + path + ", mCount:" + count;
    }
}
