/*
 * Binds one folder row: initWidget looks up the icon and two text views in folder_item, and the
 * setters then fill them. Each setter returns without effect if initWidget has not run yet, so
 * calls must come after it.
 */
package com.pelnemex.mirror.ui.view.file;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 文件夹列表页item视图
 */
public class AlbumItemDelegate extends BaseDelegate {

    private TextView tv_name, tv_count;
    private ImageView iv_icon;

    public AlbumItemDelegate() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
        tv_count = get(R.id.tv_count);
    }

    /**
     * 设置文件夹中文件的数量
     * @param count 数量
     */
    public void setFileCount(int count) {
        if (tv_count == null) {
            return;
        }
        // The count is turned into text by concatenation, so 0 shows as "0"; an int passed
        // straight to setText would be read as a string resource id instead.
        tv_count.setText(count + "");
    }

    /**
     * 设置文件夹名称
     * @param name 名称
     */
    public void setFolderName(String name) {
        // A null or empty name is ignored, leaving whatever text the view already shows.
        if (tv_name == null || TextUtils.isEmpty(name)) {
            return;
        }
        tv_name.setText(name);
    }

    public void setImageView(String path) {
        if (iv_icon != null && !TextUtils.isEmpty(path)) { //有图标
            // Glide loads the path as a bitmap asynchronously, with a transparent placeholder
            // meanwhile; the cast throws if the host activity is not a FragmentActivity.
            Glide.with(((FragmentActivity) getActivity()))
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().placeholder(R.color.transparent))
                    .into(iv_icon);
        }
    }

    public void setImageView(int resId) {
        if (iv_icon == null) {
            return;
        }
        // Sets the icon at once from a resource, without going through Glide.
        iv_icon.setImageResource(resId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.folder_item;
    }
}
