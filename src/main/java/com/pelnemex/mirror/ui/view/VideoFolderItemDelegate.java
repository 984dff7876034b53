/*
 * Binds one video-folder list item, made of an icon and a name. Callers set the name, then the
 * icon from either a URL loaded through Glide or a drawable resource; each setter does nothing
 * until initWidget has looked up its view.
 */
package com.pelnemex.mirror.ui.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class VideoFolderItemDelegate extends BaseDelegate {
    private ImageView iv_icon;
    private TextView tv_name;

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

    /**
     * A null or empty name is skipped, so the item keeps its previous text.
     */
    public void setFolderName(String name){
        if (null != tv_name && !TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
    }

    public void setImageView(String url){
        if (null != iv_icon && !TextUtils.isEmpty(url)) {
            // The cast requires the host activity to be a FragmentActivity; the image loads as a
            // bitmap with a transparent placeholder while it is pending.
            Glide.with((FragmentActivity)getActivity()).asBitmap().load(url).apply(new RequestOptions()
                    .placeholder(R.color.transparent)).into(iv_icon);
        }
    }

    /**
     * Sets a local drawable directly, with no Glide request.
     */
    public void setImageView(int id){
        if (null == iv_icon) {
            return;
        }
        iv_icon.setImageResource(id);
    }
}
