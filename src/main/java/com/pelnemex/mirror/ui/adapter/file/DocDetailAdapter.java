/*
 * Binds each row of a document list. The row's item is read as a DocInfo, its suffix picks an
 * icon, and its name and formatted size go into the row's DocDetailItemDelegate. The base list
 * adapter learns the delegate class from getDelegateClass and hands each row back through
 * onBindListItemVu, which casts the delegate and forwards to bindItemView.
 */
package com.pelnemex.mirror.ui.adapter.file;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.file.DocDetailItemDelegate;
import com.pelnemex.mirror.util.FileSizeFormatter;
import com.pelnemex.mvpframe.view.IDelegate;
import com.melvovan.odbc.model.DocInfo;

public class DocDetailAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return DocDetailItemDelegate.class;
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate viewDelegate) {
        // The cast assumes the delegate passed in is an instance of the class this adapter returns
        // from getDelegateClass.
        bindItemView(position, (DocDetailItemDelegate) viewDelegate);
    }


    protected void bindItemView(int position, DocDetailItemDelegate delegate) {
        DocInfo docInfo = (DocInfo) getItem(position);
        bindFileIcon(docInfo, delegate);
        delegate.setFileName(docInfo.fileName);
        delegate.setOtherText(FileSizeFormatter.formatSize(docInfo.size));

    }

    private void bindFileIcon(DocInfo docInfo, DocDetailItemDelegate delegate) {
        // The suffix is lowercased before each comparison, so "DOCX" and "docx" both pick the Word
        // icon, while "tar" or an empty suffix falls through to the generic icon. The suffix must
        // be non-null.
        if ("doc".equals(docInfo.suffix.toLowerCase()) || "docx".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.word);
        } else if ("ppt".equals(docInfo.suffix.toLowerCase()) || "pptx".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.ppt);
        } else if ("xls".equals(docInfo.suffix.toLowerCase()) || "xlsx".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.excel);
        } else if ("txt".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.txt);
        } else if ("pdf".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.pdf);
        } else if ("zip".equals(docInfo.suffix.toLowerCase()) || "rar".equals(docInfo.suffix.toLowerCase())
                || "7z".equals(docInfo.suffix.toLowerCase()) || "gz".equals(docInfo.suffix.toLowerCase())) {
            delegate.setImageView(R.mipmap.zip);
        } else {
            delegate.setImageView(R.mipmap.others);
        }
    }

}
