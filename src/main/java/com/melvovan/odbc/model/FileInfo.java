package com.melvovan.odbc.model;

/**
 * A video file as the older video screens read it (MediaFileDao.queryFiles).
 */
public class FileInfo extends BaseFileInfo {
    public long duration;

    public static FileInfo of(VideoFile video) {
        FileInfo info = new FileInfo();
        info.copyFrom(video);
        info.duration = video.duration;
        return info;
    }
}
