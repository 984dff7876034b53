/*
 * Shows the photos of one album and opens a tapped one. bindEventListener wires the back icon, the
 * adapter and an item click that starts PhotoDetailActivity, then shows loading and calls
 * loadData. loadData lists the bucket named by folder_id_key on a pool thread and posts to
 * loadHandler on the main looper, which sets the title from folder_name_key and fills the adapter.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.file.PhotoListAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.PhotoListDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.melvovan.odbc.dao.impl.ImageDao;
import com.melvovan.odbc.model.ImageFile;

import java.io.File;
import java.util.List;

public class PhotoListActivity extends BaseActivity<PhotoListDelegate> {
    private final String logTag = "PhotoListActivity";

    @Override
    protected Class getDelegateClass() {
        return PhotoListDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Only the back icon id closes the screen; other views reaching execute are ignored.
        mViewDelegate.setCallback(new ViewCallback() {
            public void onBackClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        finishWithAnimation();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void execute(Object param) {
                onBackClick((View) param);
            }
        });
        photoAdapter = new PhotoListAdapter();
        mViewDelegate.setAdapter(photoAdapter);
        mViewDelegate.setListOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes photos, the list given to the adapter; the photo's path is
                // wrapped as a file Uri and sent as a Parcelable extra under path_key.
                ImageFile photo = (ImageFile) photos.get(position);
                Intent intent = new Intent(PhotoListActivity.this, PhotoDetailActivity.class);
                intent.putExtra("path_key", Uri.fromFile(new File(photo.path)));
                startActivity(intent);
                overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
            }
        });
        mViewDelegate.show_hide_loading(true);

        loadData();
    }

    private List photos;
    private PhotoListAdapter photoAdapter;

    private void finishWithAnimation() {
        finish();
        //退出动画
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    private void loadData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // A missing extra yields a null id, which is passed to listByBucket as is.
                String folder_id = getIntent().getStringExtra("folder_id_key");
                ImageDao mediaDao = new ImageDao(PhotoListActivity.this, false);
                // photos is set before the message is sent, so the handler reads the finished
                // list.
                photos = mediaDao.listByBucket(folder_id);
                loadHandler.sendEmptyMessage(loadDoneWhat);
            }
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
                    // Results that arrive after the screen has started finishing are dropped, so a
                    // closing screen is not updated.
                    if (!isFinishing() && mViewDelegate != null) {
                        // The title is set whenever the screen is live, even if the query returned
                        // null.
                        mViewDelegate.setTitle(getIntent().getStringExtra("folder_name_key"));
                        // A null list leaves the loading state showing; unlike the album screen,
                        // no empty layout is toggled.
                        if (photos != null && photoAdapter != null) {
                            mViewDelegate.show_hide_loading(false);
                            photoAdapter.setData(photos);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
