/*
 * Binds each row of a folder list from a FolderInfo. The name, file count and formatted total size
 * go into a DocFolderItemDelegate, and the folder name alone chooses the row icon.
 */
package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.DocFolderItemDelegate;
import com.pelnemex.mirror.util.FileSizeFormatter;
import com.pelnemex.mvpframe.view.IDelegate;
import com.melvovan.odbc.model.FolderInfo;

public class DocFolderAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return DocFolderItemDelegate.class;
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate viewDelegate) {
        bindItemView(position, (DocFolderItemDelegate) viewDelegate);
    }

    protected void bindItemView(int position, DocFolderItemDelegate delegate) {
        FolderInfo folderInfo = (FolderInfo) getItem(position);
        delegate.setFolderName(folderInfo.name);
        delegate.setImageView(iconForType(folderInfo.name));
        delegate.setFileCount(folderInfo.fileCount);
        delegate.setAllFileSize(FileSizeFormatter.formatSize(folderInfo.totalSize));
    }

    /**
     * Matches the name exactly and case-sensitively against six labels, so "PDF" gets the PDF icon
     * but "pdf" or "Pdf" gets the generic one; the label "Zip" is mixed case. A null name throws
     * at the switch.
     */
    private int iconForType(String type) {
        switch (type){
            case "PDF":
                return R.mipmap.pdf;
            case "PPT":
                return R.mipmap.ppt;
            case "TXT":
                return R.mipmap.txt;
            case "Zip":
                return R.mipmap.zip;
            case "Word":
                return R.mipmap.word;
            case "Excel":
                return R.mipmap.excel;
        }
        return R.mipmap.others;
    }
}
