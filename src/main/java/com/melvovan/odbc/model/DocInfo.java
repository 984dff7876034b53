package com.melvovan.odbc.model;

/**
 * A document row of the document list (DocumentDao results): DocumentInfo with the display name
 * under fileName.
 */
public class DocInfo extends DocumentInfo {
    public String fileName;

    public static DocInfo of(DocumentFile file) {
        DocInfo info = new DocInfo();
        info.id = file.id;
        info.name = file.name;
        info.canDelete = file.canDelete;
        info.exists = file.exists;
        info.tag = file.tag;
        info.uri = file.uri;
        info.path = file.path;
        info.mimeType = file.mimeType;
        info.size = file.size;
        info.modifiedDate = file.modifiedDate;
        info.addedDate = file.addedDate;
        info.extension = file.extension;
        info.selected = file.selected;
        info.filePath = file.path;
        info.suffix = file.extension;
        info.fileName = file.name;
        return info;
    }
}
