package com.melvovan.odbc.dao.impl;

import android.content.Context;

import com.melvovan.odbc.model.FileInfo;
import com.melvovan.odbc.model.FolderInfo;
import com.melvovan.odbc.model.FolderItem;
import com.melvovan.odbc.model.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoQueryDao under the older video screens' names: folders as FolderInfo, the videos of a
 * folder as FileInfo.
 */
public class MediaFileDao extends VideoQueryDao {

    public MediaFileDao(Context context, boolean useInternalStorage) {
        super(context, useInternalStorage);
    }

    /** The video folders (null when the query failed). */
    public List queryFolders() {
        List folders = getVideos();
        if (folders == null) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        for (Object folder : folders) {
            result.add(FolderInfo.of((FolderItem) folder));
        }
        return result;
    }

    /** The videos of the folder, newest first (null for an empty id or a failed query). */
    public List queryFiles(String folderId) {
        List videos = getVideosInBucket(folderId);
        if (videos == null) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        for (Object video : videos) {
            result.add(FileInfo.of((VideoFile) video));
        }
        return result;
    }
}
