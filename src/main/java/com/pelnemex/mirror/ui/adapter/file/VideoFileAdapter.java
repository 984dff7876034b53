package com.pelnemex.mirror.ui.adapter.file;

/**
 * The video folder list of the video screen: VideoFolderAdapter's rows (the items are the
 * FolderInfo folders MediaFileDao.queryFolders gives) under the name the screen uses.
 */
public class VideoFileAdapter extends VideoFolderAdapter {
}
