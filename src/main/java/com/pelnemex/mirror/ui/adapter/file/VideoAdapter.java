/*
 * Binds video file records to rows that show the file name, a thumbnail from the file path, a
 * formatted size and a formatted duration.
 */
package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.VideoItemDelegate;
import com.pelnemex.mirror.util.FormatUtil;
import com.pelnemex.mvpframe.view.IDelegate;
import com.melvovan.odbc.model.VideoFile;

public class VideoAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return VideoItemDelegate.class;
    }

    protected void bindVideo(int position, VideoItemDelegate vu) {
        final VideoFile item = (VideoFile) getItem(position);
        vu.setFolderName(item.name);
        vu.setImageView(item.path);
        // FormatUtil turns the raw size and duration values into display strings for the size and
        // time labels.
        vu.setSizeText(FormatUtil.formatFileSize(item.size));
        vu.setTimeText(FormatUtil.formatDuration(item.duration));
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindVideo(position, (VideoItemDelegate) vu);
    }
}
