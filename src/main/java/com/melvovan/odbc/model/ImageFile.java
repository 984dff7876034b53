/*
 * A listed image: media fields plus pixel width and height, with a field-by-field toString for
 * logging.
 */
package com.melvovan.odbc.model;

public class ImageFile extends MediaFile {
    public long width;
    public long height;

    @Override
    public String toString() {
        return "mID:" + id + ", mShowName:" + name + ", bCanDelete:" + canDelete + ", bExist:" + exists + ", mPath:" + path
                + ", mSize:" + size + ", mModifiedDate:" + modifiedDate + ", mAddedDate:" + addedDate + ", mWidth:" + width + ", mHeight:" + height;
    }
}
