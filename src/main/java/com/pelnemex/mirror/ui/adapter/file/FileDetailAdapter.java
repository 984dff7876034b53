package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.ui.view.file.VideoItemDelegate;
import com.pelnemex.mirror.util.FormatUtil;
import com.melvovan.odbc.model.FileInfo;

/**
 * The videos of one folder on the video detail screen: VideoAdapter's rows for the FileInfo items
 * MediaFileDao.queryFiles gives (name, thumbnail from the path, size and duration).
 */
public class FileDetailAdapter extends VideoAdapter {

    @Override
    protected void bindVideo(int position, VideoItemDelegate vu) {
        final FileInfo item = (FileInfo) getItem(position);
        vu.setFolderName(item.name);
        vu.setImageView(item.filePath);
        vu.setSizeText(FormatUtil.formatFileSize(item.size));
        vu.setTimeText(FormatUtil.formatDuration(item.duration));
    }
}
