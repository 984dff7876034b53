package com.melvovan.odbc.model;

/**
 * A folder as the older file screens show it: a FolderItem with its display name under
 * folderName, a type tag (for documents, the DocumentDao.DocType), and the file count and total
 * size of the folder.
 */
public class FolderInfo extends FolderItem {
    public Object type;
    public String folderName;
    public int fileCount;
    public long totalSize;

    public static FolderInfo of(FolderItem item) {
        FolderInfo info = new FolderInfo();
        info.id = item.id;
        info.name = item.name;
        info.folderName = item.name;
        info.canDelete = item.canDelete;
        info.exists = item.exists;
        info.tag = item.tag;
        info.path = item.path;
        info.count = item.count;
        info.fileCount = item.count;
        info.timestamp = item.timestamp;
        info.folderId = item.folderId;
        return info;
    }
}
