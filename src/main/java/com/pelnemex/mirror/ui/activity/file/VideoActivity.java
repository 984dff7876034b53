/*
 * Lists the video folders found in the media database and opens a detail screen for the folder the
 * user taps. bindEventListener wires the back button and the title, then starts the permission
 * flow in FileChooserManager. When that flow completes, or when onActivityResult returns with
 * storage permission granted, init builds the adapter and the click listener and calls loadData.
 * loadData queries the folders on a pooled worker thread, stores them in files and posts message
 * 1. The main-looper handler then hides the loading view, toggles the empty layout and hands files
 * to the adapter.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.ui.adapter.file.VideoFileAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.FileDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.melvovan.odbc.dao.impl.MediaFileDao;
import com.melvovan.odbc.model.FolderInfo;

import java.util.List;

public class VideoActivity extends BaseActivity<FileDelegate> {

    /**
     * Written by the worker thread in loadData and read by the handler on the main thread; it
     * stays null until the first query finishes.
     */
    private List files;
    private final int mediaType = 1;
    private VideoFileAdapter adapter;
    /**
     * The same code is passed to FileChooserManager.requestPermission and matched in
     * onActivityResult, so the two must stay equal.
     */
    private final int mediaRequestCode = 1;
    private PermissionTipsDialogFragment permissionDialog;

    /**
     * The left-in/right-out transition is the reverse of the right-in/left-out one played when
     * VideoDetailActivity opens.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Bound to the main looper so that the views and the adapter are only touched on the UI
     * thread, even though message 1 is sent from the pool thread in loadData.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null files means the query has not finished, and a null adapter means init
                    // has not run, so the message is ignored in either case.
                    if (files != null && adapter != null) {
                        mViewDelegate.show_hide_loading(false);
                        // An empty result shows the no-file layout instead of a blank list.
                        mViewDelegate.show_hide_no_file_layout(files.size() == 0);
                        adapter.setData(files);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected Class getDelegateClass() {
        return FileDelegate.class;
    }

    /**
     * 初始化view
     */
    private void init() {
        // init is reached both from the permission callback and from onActivityResult, and each
        // call replaces the adapter and starts a fresh query.
        adapter = new VideoFileAdapter();
        mViewDelegate.setAdapter(adapter);
        mViewDelegate.setListOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is checked against the adapter's current count before the item is
                // fetched and cast.
                if (position >= 0 && position < adapter.getCount()) {
                    FolderInfo folderInfo = (FolderInfo) adapter.getItem(position);
                    if (folderInfo != null) {
                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        // VideoDetailActivity reads these two extras and finishes at once if
                        // folder_id_key is missing.
                        intent.putExtra("folder_name_key", ((FolderInfo) adapter.getItem(position)).folderName);
                        intent.putExtra("folder_id_key", ((FolderInfo) adapter.getItem(position)).folderId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
                    }
                }
            }
        });

        // The loading view stays visible until the handler receives message 1.
        mViewDelegate.show_hide_loading(true);
        loadData();
    }

    private void loadData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                MediaFileDao odbcDao = new MediaFileDao(VideoActivity.this, false);
                // The query runs on the pool thread, and its result replaces files before the main
                // thread is notified.
                files = odbcDao.queryFolders();
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        mViewDelegate.setCallback(new ViewCallback() {
            @Override
            public void execute(Object o) {
                View v = (View) o;
                switch (v.getId()) {
                    case R.id.iv_back:
                        finishWithAnimation();
                        break;
                }
            }
        });
        mViewDelegate.setTitle(R.string.function_video);
        // Loading is deferred until the permission flow finishes, and onChooseComplete is one of
        // the two paths that reach init.
        FileChooserManager.getInstance().requestPermission(this, getSupportFragmentManager(), VideoActivity.this, mediaRequestCode, new FileChooserManager.FileChooserCallback() {
            @Override
            public void onChooseComplete() {
                init();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission request is handled here; any other result goes to super alone.
        if (requestCode == mediaRequestCode) {
            if (permissionDialog != null && permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            // Without write-external-storage permission the screen closes; otherwise the list is
            // loaded.
            if (PermissionsChecker.lacksPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                finishWithAnimation();
            } else {
                init();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishWithAnimation applies the slide-out transition.
        super.onBackPressed();
        finishWithAnimation();
    }
}
