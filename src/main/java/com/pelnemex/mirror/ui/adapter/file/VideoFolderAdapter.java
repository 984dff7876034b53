/*
 * Adapts video folder records to rows that show the folder name and a cover image. The cover is
 * the path of the first video that VideoQueryDao finds in that folder's bucket.
 */
package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.VideoFolderItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;
import com.melvovan.odbc.dao.impl.VideoQueryDao;
import com.melvovan.odbc.model.FolderItem;

public class VideoFolderAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return VideoFolderItemDelegate.class;
    }

    protected void bindVideoFolder(int position, VideoFolderItemDelegate vu) {
        FolderItem item = (FolderItem) getItem(position);
        vu.setFolderName(item.name);
        // A new VideoQueryDao query runs each time the row is bound, and the .path of its result
        // is read directly to use as the cover image.
        String url = new VideoQueryDao(vu.getActivity(), false).getFirstVideoInBucket(item.folderId).path;
        vu.setImageView(url);
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindVideoFolder(position, (VideoFolderItemDelegate) vu);
    }
}
