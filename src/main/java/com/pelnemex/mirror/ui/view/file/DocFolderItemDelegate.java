/*
 * Binds one folder row showing name, file count, total size and icon, all looked up from
 * doc_folder_item in initWidget. Each setter does nothing until that has run, and the icon can be
 * set either from a path loaded through Glide or from a resource id.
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

public class DocFolderItemDelegate extends BaseDelegate {

    private TextView tv_name, tv_count ,tv_size;
    private ImageView iv_icon;

    public DocFolderItemDelegate() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
        tv_count = get(R.id.tv_count);
        tv_size = get(R.id.tv_size);
    }

    public void setFileCount(int count) {
        if (tv_count == null) {
            return;
        }
        // Concatenation makes the count a string; an int given directly to setText would be
        // treated as a resource id.
        tv_count.setText(count + "");
    }

    public void setFolderName(String name) {
        if (tv_name == null || TextUtils.isEmpty(name)) {
            return;
        }
        tv_name.setText(name);
    }

    /**
     * Unlike the name setter, an empty size is still written to the view, so it can blank the size
     * text.
     */
    public void setAllFileSize(String size){
        if (tv_size == null){
            return;
        }
        tv_size.setText(size);
    }

    public void setImageView(String path) {
        if (iv_icon == null || TextUtils.isEmpty(path)) { //不显示图标
            return;
        }
        //有图标
        Glide.with(((FragmentActivity) getActivity()))
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }

    public void setImageView(int resId) {
        // Sets the icon synchronously from a resource, without Glide.
        if (iv_icon == null) {
            return;
        }
        iv_icon.setImageResource(resId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.doc_folder_item;
    }
}
