package com.melvovan.odbc.model;

/**
 * A media file as the older file screens read it: the path is also under filePath.
 */
public class BaseFileInfo extends MediaFile {
    public String filePath;

    void copyFrom(MediaFile file) {
        id = file.id;
        name = file.name;
        canDelete = file.canDelete;
        exists = file.exists;
        tag = file.tag;
        uri = file.uri;
        path = file.path;
        filePath = file.path;
        mimeType = file.mimeType;
        size = file.size;
        modifiedDate = file.modifiedDate;
        addedDate = file.addedDate;
    }
}
