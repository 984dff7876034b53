/*
 * A listed document: media fields plus its extension and a selection flag, with a field-by-field
 * toString for logging.
 */
package com.melvovan.odbc.model;

public class DocumentFile extends MediaFile {
    public String extension;
    public boolean selected;

    @Override
    public String toString() {
        return "mID:" + id + ", mShowName:" + name + ", bCanDelete:" + canDelete + ", bExist:" + exists + ", mPath:" + path
                + ", mSize:" + size + ", mModifiedDate:" + modifiedDate + ", mAddedDate:" + addedDate + ", mExt:" + extension;
    }
}
