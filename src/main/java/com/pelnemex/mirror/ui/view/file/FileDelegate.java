/*
 * Drives a list screen with a title, a back button, a loading overlay and an empty-state layout,
 * all found in activity_photo during initWidget. Back button clicks go to the callback held by the
 * base class, while list item clicks go to whatever listener the caller sets. On landscape screens
 * whose smallest width is at least 600dp the list is narrowed and centred. The setters return
 * silently if called before initWidget.
 */
package com.pelnemex.mirror.ui.view.file;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * 文件详情页面视图
 */
public class FileDelegate extends BaseDelegate implements View.OnClickListener {

    private ListView listView;
    private FrameLayout mLoadingLayout;
    private BaseAdapter mAdapter;
    private ImageView mBackIv;
    private TextView mTitle;

    private RelativeLayout mNoFileLayout;

    public FileDelegate() {

    }

    /**
     * 大屏幕自适应处理
     */
    private void applyTabletListWidth() {
        //获取配置信息
        android.content.res.Configuration configuration = getActivity().getResources().getConfiguration();
        // Example: a tablet with smallestScreenWidthDp 800 held sideways passes both tests; a
        // 360dp phone, or the same tablet upright, keeps the layout's own width.
        if (configuration.smallestScreenWidthDp >= 600 && configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            //宽度大于等于600dp认为是大屏幕,屏幕横屏
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            //根据适应大屏后设计图来设置控件最大宽度
            int maxWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_720);
            // The width comes from the dp_720 dimension in pixels; centring is applied only for
            // FrameLayout or RelativeLayout params, and other param types just get the width.
            params.width = maxWidth;
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            // Setting the params again makes the list lay itself out with the new width.
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        listView = get(R.id.lv_data);
        mNoFileLayout = get(R.id.rl_no_file);
        mTitle = get(R.id.tv_title);
        mBackIv = get(R.id.iv_back);
        mLoadingLayout = get(R.id.fl_loading);
        mBackIv.setOnClickListener(this);
        // Must run after listView is assigned, because it reads the list's layout params and would
        // throw on null.
        applyTabletListWidth();
    }

    @Override
    public void onClick(View v) {
        // Back clicks are dropped when no callback is registered; otherwise the clicked view is
        // passed on so the receiver can tell which control fired.
        if (mCallback == null) {
            return;
        }
        mCallback.execute(v);
    }

    /**
     * 设置listview适配器
     * @param adapter 适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        // The adapter is stored even when the list is missing, but attached only when both exist;
        // a null adapter does not detach one already set.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * list view监听
     * @param listener 点击监听
     */
    public void setListOnItemListener(AdapterView.OnItemClickListener listener) {
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(listener);
    }

    /**
     * 设置界面标题
     * @param title 标题名称
     */
    public void setTitle(String title) {
        if (mTitle == null) {
            return;
        }
        mTitle.setText(title);
    }

    /**
     * 显示隐藏loading
     * @param isShow 是否显示
     */
    public void show_hide_loading( boolean isShow ){
        if (mLoadingLayout == null) {
            return;
        }
        // GONE rather than INVISIBLE, so a hidden overlay takes no layout space.
        mLoadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示隐藏默认界面
     * @param isShow 是否显示
     */
    public void show_hide_no_file_layout( boolean isShow ) {
        if (mNoFileLayout == null) {
            return;
        }
        mNoFileLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Overload taking a string resource id rather than text.
     */
    public void setTitle(int titleResId) {
        if (mTitle == null) {
            return;
        }
        mTitle.setText(titleResId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_photo;
    }
}
