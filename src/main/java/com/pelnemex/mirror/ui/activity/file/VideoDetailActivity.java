/*
 * Shows the video files of one folder and opens the file the user taps. The folder id and name
 * arrive as intent extras from VideoActivity. bindEventListener finishes at once if the intent or
 * the folder id is missing. Otherwise it installs the adapter and the click listener, shows the
 * loading view and calls loadData. loadData queries that folder's files on a pooled worker thread,
 * stores them in files and posts message 1. The main-looper handler then sets the title from the
 * folder name and fills the adapter, unless the activity is already finishing.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.file.FileDetailAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.FileDelegate;
import com.pelnemex.mirror.util.LaunchUtil;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.melvovan.odbc.dao.impl.MediaFileDao;
import com.melvovan.odbc.model.BaseFileInfo;
import com.melvovan.odbc.model.FileInfo;

import java.io.File;
import java.util.List;

public class VideoDetailActivity extends BaseActivity<FileDelegate> {

    /**
     * Holds the FileInfo list from queryFiles; it is written on the pool thread and read by both
     * the handler and the click listener.
     */
    private List files;
    FileDetailAdapter adapter;

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected Class getDelegateClass() {
        return FileDelegate.class;
    }

    private final int requestCode = 1;

    /**
     * Runs on the main looper, so the view updates triggered from the worker thread happen on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The UI update is skipped when the activity is finishing, for example when
                    // back was pressed while the query was still running.
                    if (mViewDelegate != null && !isFinishing()) {
                        // The title comes from the folder_name_key extra that VideoActivity put in
                        // the intent.
                        mViewDelegate.setTitle(getIntent().getStringExtra("folder_name_key"));
                        if (files != null && adapter != null) {
                            mViewDelegate.show_hide_loading(false);
                            adapter.setData(files);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    private void loadData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The folder id is read again on the worker thread; bindEventListener has already
                // confirmed it is non-null before scheduling this task.
                String folder_id = getIntent().getStringExtra("folder_id_key");
                MediaFileDao odbcDao = new MediaFileDao(getApplicationContext(), false);
                files = odbcDao.queryFiles(folder_id);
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
        // A missing intent or a missing folder id closes the screen before any adapter or query is
        // set up.
        if (getIntent() == null) {
            finish();
            return;
        }

        String folder_id = getIntent().getStringExtra("folder_id_key");
        if (folder_id == null) {
            finish();
            return;
        }

        adapter = new FileDetailAdapter();
        mViewDelegate.setAdapter(adapter);
        mViewDelegate.setListOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index into files, the same list given to the adapter, so a tapped row
                // maps to the file shown there; out-of-range positions are ignored.
                if (files.size() > position && position >= 0) {
                    BaseFileInfo baseFileInfo = (FileInfo) files.get(position);
                    // Entries whose path is null or empty are ignored.
                    if (baseFileInfo != null && !TextUtils.isEmpty(baseFileInfo.filePath)) {
                        // The indexed file may no longer exist on disk, and in that case a toast
                        // is shown instead of opening it.
                        if (!new File(((FileInfo) files.get(position)).filePath).exists()) {
                            Toast.makeText(VideoDetailActivity.this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        } else {
                            LaunchUtil.openFile(VideoDetailActivity.this, ((FileInfo) files.get(position)).filePath);
                        }
                    }
                }
            }
        });
        // The loading view stays visible until the handler receives message 1.
        mViewDelegate.show_hide_loading(true);
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
