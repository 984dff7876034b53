/*
 * Adapts image folder records to album rows that show the folder name, its file count and a cover
 * image. The cover is the path of an image that ImageDao finds in the folder's bucket.
 */
package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.AlbumItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;
import com.melvovan.odbc.dao.impl.ImageDao;
import com.melvovan.odbc.model.FolderItem;

public class AlbumAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return AlbumItemDelegate.class;
    }

    protected void bindAlbum(int position, AlbumItemDelegate vu) {
        FolderItem item = (FolderItem) getItem(position);
        vu.setFolderName(item.name);
        vu.setFileCount(item.count);
        // A new ImageDao query runs on every bind, so each scroll that rebinds a row queries again
        // for the bucket's image path.
        String url = new ImageDao(vu.getActivity(), false).findByBucket(item.folderId).path;
        vu.setImageView(url);
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindAlbum(position, (AlbumItemDelegate) vu);
    }
}
