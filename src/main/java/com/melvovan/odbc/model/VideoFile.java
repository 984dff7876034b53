/*
 * A listed video: media fields plus height, width and duration, filled by VideoQueryDao.mapRow;
 * toString prints them all for logging.
 */
package com.melvovan.odbc.model;

public class VideoFile extends MediaFile {
    public long height;
    public long width;
    public long duration;

    @Override
    public String toString() {
        return "mID:" + id + ", mShowName:" + name + ", bCanDelete:" + canDelete + ", bExist:" + exists + ", mPath:" + path
                + ", mSize:" + size + ", mModifiedDate:" + modifiedDate + ", mAddedDate:" + addedDate + ", mDuration:" + duration + ", mWidth:" + width
                + ", mHeight:" + height;
    }
}
