/*
 * Binds one video-folder row. initWidget finds the icon and name views in video_folder_item,
 * setFolderName fills the name, and setImageView fills the icon, through Glide for a path or
 * directly for a resource id.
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

public class VideoFolderItemDelegate extends BaseDelegate {

    private TextView tv_name;
    private ImageView iv_icon;

    @Override
    public int getRootLayoutId() {
        return R.layout.video_folder_item;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
    }

    public void setFolderName(String name) {
        if(tv_name==null){
            return;
        }
        // A null or empty name returns here without clearing tv_name, so the view keeps its
        // previous text.
        if(TextUtils.isEmpty(name)){
            return;
        }
        tv_name.setText(name);
    }

    public void setImageView(String uri) {
        if(iv_icon==null){
            return;
        }
        if(TextUtils.isEmpty(uri)){
            return;
        }
        Glide.with((FragmentActivity) getActivity()).asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }

    public void setImageView(int resId) {
        if(iv_icon==null){
            return;
        }
        // Set synchronously without Glide, so there is no placeholder and no bitmap decode step.
        iv_icon.setImageResource(resId);
    }
}
