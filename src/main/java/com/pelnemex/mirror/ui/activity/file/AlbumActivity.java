/*
 * Lists photo albums and opens a tapped one. bindEventListener sets the title and calls init,
 * which wires the back icon, the adapter and an item click that opens PhotoListActivity for the
 * chosen folder, then shows loading and starts loadData. loadData queries the image buckets on
 * ThreadManager's long pool and signals loadHandler, which runs on the main looper and fills the
 * list. albums is therefore written off the main thread and read on it.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.file.AlbumAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.FileDelegate;
import com.melvovan.odbc.dao.impl.ImageDao;
import com.melvovan.odbc.model.FolderItem;

import java.util.List;

public class AlbumActivity extends BaseActivity<FileDelegate> {

    @Override
    protected Class getDelegateClass() {
        return FileDelegate.class;
    }

    private void init() {
        mViewDelegate.setCallback(callback -> {
            if (((View) callback).getId() == R.id.iv_back) {
                finishWithAnimation();
            }
        });

        albumAdapter = new AlbumAdapter();
        mViewDelegate.setAdapter(albumAdapter);

        mViewDelegate.setListOnItemListener((parent, view, position, id) -> {
            // position indexes albums, the same list handed to the adapter, so rows and folders
            // line up; albums stays null until loading finishes.
            FolderItem album = (FolderItem) albums.get(position);
            Intent intent = new Intent(AlbumActivity.this, PhotoListActivity.class);
            intent.putExtra("folder_id_key", album.folderId);
            intent.putExtra("folder_name_key", album.name);
            startActivity(intent);
            overridePendingTransition(R.anim.translate_right_in,
                    R.anim.translate_left_out);
        });

        mViewDelegate.show_hide_loading(true);

        loadData();
    }

    List albums;
    AlbumAdapter albumAdapter;

    private void loadData() {
        ThreadManager.getLongPool().execute(() -> {
            ImageDao mediaDao = new ImageDao(AlbumActivity.this, false);
            // albums is assigned before the message is sent, so the handler sees the finished
            // result.
            albums = mediaDao.queryBuckets();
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
                    // A null result leaves the loading state showing; an empty list shows the
                    // no-file layout.
                    if (albums != null && albumAdapter != null) {
                        mViewDelegate.show_hide_loading(false);
                        mViewDelegate.show_hide_no_file_layout(albums.size() == 0);
                        albumAdapter.setData(albums);
                        albumAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setTitle(R.string.function_photos);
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
