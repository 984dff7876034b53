/*
 * Shows a fixed list of document categories, each with a file count and total size.
 * bindEventListener wires the back icon and title, then init sets the item click and adapter,
 * shows loading and calls loadData. loadData builds the rows on a pool thread and posts to
 * loadHandler on the main looper, which hands them to the adapter. A tapped row opens
 * DocumentDetailActivity with either its suffix array or an other-flag, plus its name.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.file.DocFolderAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.FileDelegate;
import com.melvovan.odbc.dao.impl.DocumentDao;
import com.melvovan.odbc.model.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends BaseActivity<FileDelegate> {
    @Override
    protected Class getDelegateClass() {
        return FileDelegate.class;
    }

    private void init() {
        mViewDelegate.setListOnItemListener((parent, view, position, id) -> {
            final Intent intent = new Intent(getApplicationContext(), DocumentDetailActivity.class);
            Bundle bundle = new Bundle();
            DocumentDao.DocType currentType = (DocumentDao.DocType) ((FolderInfo) documentAdapter.getItem(position)).type;
            // The row's type decides the extras: Other sends only other_flag_key true, and every
            // other type sends its SUFFIX_MAP suffix array under suffix_key.
            // DocumentDetailActivity finishes at once if it gets neither.
            if (currentType == DocumentDao.DocType.Other) {
                bundle.putBoolean("other_flag_key", true);
            } else {
                bundle.putStringArray("suffix_key", DocumentDao.SUFFIX_MAP.get(currentType));
            }
            // The row name becomes the detail screen's title.
            bundle.putString("folder_name_key", ((FolderInfo) documentAdapter.getItem(position)).name);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
        });
        documentAdapter = new DocFolderAdapter();
        mViewDelegate.setAdapter(documentAdapter);
        mViewDelegate.show_hide_loading(true);
        loadData();
    }

    private List documents;
    private DocFolderAdapter documentAdapter;

    private void loadData() {
        ThreadManager.getLongPool().execute(() -> {
            // A fresh list is built on each load, and rows are added in a fixed order (Word,
            // Excel, PPT, TXT, PDF, Zip, Others), which is the order that click positions map to.
            documents = new ArrayList<>();
            DocumentDao docDao = new DocumentDao(DocumentActivity.this, false);
            FolderInfo folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Doc;
            folder.name = "Word";
            // getCountAndSize takes the type's suffix array; index 0 of the result is used as the
            // file count, narrowed to int, and index 1 as the total size.
            long[] size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Xls;
            folder.name = "Excel";
            size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Ppt;
            folder.name = "PPT";
            size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Txt;
            folder.name = "TXT";
            size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Pdf;
            folder.name = "PDF";
            size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Zip;
            folder.name = "Zip";
            size = docDao.getCountAndSize(DocumentDao.SUFFIX_MAP.get((DocumentDao.DocType) folder.type));
            folder.fileCount = (int) size[0];
            folder.totalSize = size[1];
            documents.add(folder);

            // Others is never queried; its count and size are fixed at zero.
            folder = new FolderInfo();
            folder.type = DocumentDao.DocType.Other;
            folder.name = "Others";
            folder.fileCount = 0;
            folder.totalSize = 0L;
            documents.add(folder);

            // The handler runs only after this, when all seven rows are in place.
            loadHandler.sendEmptyMessage(loadDoneWhat);
        });
    }

    /**
     * Message code shared by the worker's send and loadHandler's switch.
     */
    private final int loadDoneWhat = 0x1;
    Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadDoneWhat:
                    // The list is shown even when every count is zero; no empty layout is toggled
                    // here.
                    if (documents != null && documentAdapter != null && mViewDelegate != null) {
                        mViewDelegate.show_hide_loading(false);
                        documentAdapter.setData(documents);
                        documentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Only the back icon closes the screen; the callback argument is cast to View.
        mViewDelegate.setCallback(callback -> {
            if (((View) callback).getId() == R.id.iv_back) {
                finishWithAnimation();
            }
        });
        mViewDelegate.setTitle(R.string.function_document);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        //退出动画
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }
}
