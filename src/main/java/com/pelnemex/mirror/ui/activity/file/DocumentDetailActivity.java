/*
 * Lists the documents of one category chosen in DocumentActivity and opens a tapped file.
 * bindEventListener first checks the extras, then wires the adapter, back icon and item click,
 * shows loading and calls loadData. loadData fills files on a pool thread, querying DocumentDao by
 * the suffix array unless the other-flag is set. It then posts to loadHandler on the main looper,
 * which sets the title and shows the list or the empty layout. getMimeType turns a file suffix
 * into the MIME type passed when the file is opened.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.file.DocDetailAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.file.FileDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.melvovan.odbc.dao.impl.DocumentDao;
import com.melvovan.odbc.model.DocumentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentDetailActivity extends BaseActivity<FileDelegate> {
    private final String logTag = "DocumentDetailActivity";

    @Override
    protected Class getDelegateClass() {
        return FileDelegate.class;
    }

    private void finishWithAnimation() {
        finish();
        //退出动画
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    private final int loadDoneWhat = 0x1;
    private List files;
    DocDetailAdapter detailAdapter;
    Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadDoneWhat:
                    Logger.d(logTag, "INIT_OVER");
                    // The title comes from folder_name_key and is set even if loading produced no
                    // list; getExtras() is non-null here because bindEventListener returns before
                    // loadData otherwise.
                    String title = getIntent().getExtras().getString("folder_name_key");
                    mViewDelegate.setTitle(title);
                    if (files != null && detailAdapter != null) {
                        mViewDelegate.show_hide_loading(false);
                        mViewDelegate.show_hide_no_file_layout(files.size() == 0);
                        detailAdapter.setData(files);
                        detailAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void loadData() {
        Logger.d(logTag, "loadData");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The other category is not queried at all and yields an empty list, which shows
                // the no-file layout.
                if (getIntent().getExtras().getBoolean("other_flag_key")) {
                    files = new ArrayList();
                } else {
                    String[] suffix = getIntent().getExtras().getStringArray("suffix_key");
                    DocumentDao docDao = new DocumentDao(getApplicationContext(), false);
                    files = docDao.getFilesBySuffixes(suffix);
                }
                loadHandler.sendEmptyMessage(loadDoneWhat);
            }
        });
    }

    /**
     * Searches each SUFFIX_MAP entry for an exact, case-sensitive match of suffix; break leaves
     * only the inner loop, so a later matching entry in map order replaces an earlier one.
     */
    public String getMimeType(String suffix) {
        DocumentDao.DocType currentType = null;
        Iterator iter = DocumentDao.SUFFIX_MAP.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String[] list = (String[]) entry.getValue();
            for (String item : list) {
                if (item.equals(suffix)) {
                    currentType = (DocumentDao.DocType) entry.getKey();
                    break;
                }
            }
        }

        String mimeType = "*/*";//任意文件都是用*/*
        if (currentType == null) {
            return mimeType;
        }
        switch (currentType) {
            case Html:
                mimeType = "text/html";
                break;
            case Doc:
                mimeType = "application/msword";
                break;
            case Epub:
                break;
            case Pdf:
                mimeType = "application/pdf";
                break;
            case Txt:
                mimeType = "text/plain";
                break;
            case Ppt:
                mimeType = "application/vnd.ms-powerpoint";
                break;
            case Xls:
                mimeType = "application/vnd.ms-excel";
                break;
            case Zip:
                mimeType = "application/zip";
                // Within the Zip type only the exact suffix rar changes the result: if rar maps to
                // Zip, getMimeType("rar") gives application/x-rar-compressed, while any other Zip
                // suffix gives application/zip.
                if ("rar".equals(suffix)) {
                    mimeType = "application/x-rar-compressed";
                }
                break;
            case Apk:
            case Chm:
            case Cbc:
            case Cbr:
            case Cbz:
            case Djvu:
            case Fb2:
            case Lit:
            case Lrf:
            case Mobi:
            case Odt:
            case Pdb:
            case Pml:
            case Prc:
            case Rb:
            case Rtf:
            case Snb:
            case Tcr:
            case Other:
            case BigFile:
            default:
                break;
        }
        return mimeType;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        if (getIntent() == null) {
            finish();
            return;
        }
        // The screen needs either a suffix array or other_flag_key true. With neither, or with no
        // extras, it closes before any view is wired, so loadData and loadHandler can rely on the
        // extras.
        if (getIntent().getExtras() == null || (getIntent().getExtras().getStringArray("suffix_key") == null && !getIntent().getExtras().getBoolean("other_flag_key", false))) {
            finish();
            return;
        }
        detailAdapter = new DocDetailAdapter();
        mViewDelegate.setAdapter(detailAdapter);
        mViewDelegate.setCallback(new ViewCallback() {
            // Only the back icon id closes the screen; execute casts its argument to View and
            // forwards it here.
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
        mViewDelegate.setListOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions and entries without a path are ignored.
                if (files.size() <= position || position < 0) {
                    return;
                }
                DocumentInfo info = (DocumentInfo) files.get(position);
                if (info == null || info.path == null) {
                    return;
                }

                // The existence check uses filePath; a missing file shows a toast and nothing is
                // opened.
                File file = new File(((DocumentInfo) files.get(position)).filePath);
                if (!file.exists()) {
                    Toast.makeText(DocumentDetailActivity.this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                String mime = getMimeType(info.suffix);
                DocumentInfo finalInfo = info;
                GooglePlayUtil.openFile(DocumentDetailActivity.this, finalInfo.path, mime);
            }
        });
        mViewDelegate.show_hide_loading(true);
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
