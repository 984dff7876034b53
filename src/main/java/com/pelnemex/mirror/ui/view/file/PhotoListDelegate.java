/*
 * Drives a photo grid screen. initWidget resolves the grid, title, back button and loading overlay
 * from activity_photo_list, then the owner fills them in through the setters. Every setter does
 * nothing until initWidget has run, so initWidget must be called first. Back-button clicks are
 * passed on to mCallback rather than handled here.
 */
package com.pelnemex.mirror.ui.view.file;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class PhotoListDelegate extends BaseDelegate implements View.OnClickListener {
    private GridView gridView;

    private BaseAdapter mAdapter;
    private ImageView mBackIv;
    private TextView mTitle;
    private FrameLayout mLoadingLayout;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_photo_list;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        gridView = get(R.id.gv_data);
        mTitle = get(R.id.tv_title);
        mBackIv = get(R.id.iv_back);
        mBackIv.setOnClickListener(this);
        mLoadingLayout = get(R.id.fl_loading);
        // The column count is chosen once, from the configuration at init time, so it changes
        // after a rotation only if initWidget runs again.
        applyTabletGridColumns();
    }

    /** 平板横竖屏网格列数：竖屏 5 列，横屏 6 列。大屏（smallestScreenWidthDp ≥ 600）才启用，手机保持 XML 默认。 */
    private void applyTabletGridColumns() {
        Configuration c = getActivity().getResources().getConfiguration();
        if (c.smallestScreenWidthDp < 600) return;
        // For example, 720 dp in landscape gives 6 columns and 5 in portrait, while a 411 dp phone
        // returned above and keeps the XML count.
        int columns = (c.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 6 : 5;
        gridView.setNumColumns(columns);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener here; with no callback
        // set, the click is dropped.
        if (mCallback == null) {
            return;
        }
        mCallback.execute(v);
    }

    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        // The adapter is stored in mAdapter even before the grid exists, but it is attached only
        // if initWidget has already run.
        if(gridView == null) {
            return;
        }
        gridView.setAdapter(mAdapter);
    }

    public void setListOnItemListener(AdapterView.OnItemClickListener listener) {
        if(gridView == null) {
            return;
        }
        gridView.setOnItemClickListener(listener);
    }

    public void setTitle(String title) {
        if(mTitle == null) {
            return;
        }
        mTitle.setText(title);
    }

    public void show_hide_loading(boolean flag) {
        if(mLoadingLayout == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        mLoadingLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setTitle(@StringRes int title) {
        if(mTitle == null) {
            return;
        }
        mTitle.setText(title);
    }
}
