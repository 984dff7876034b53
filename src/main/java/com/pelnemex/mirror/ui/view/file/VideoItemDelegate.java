/*
 * Binds one video row. initWidget finds the icon, name, time and size views in video_item, and
 * each setter fills one of them. Each text setter skips null or empty input and leaves the old
 * text. Both image overloads load through Glide as a bitmap with a transparent placeholder.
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

public class VideoItemDelegate extends BaseDelegate {

    ImageView iv_icon;
    TextView tv_name;
    TextView tv_time;
    TextView tv_size;

    @Override
    public int getRootLayoutId() {
        return R.layout.video_item;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
        tv_time = get(R.id.tv_time);
        tv_size = get(R.id.tv_size);
    }

    public void setFolderName(String name) {
        if(tv_name==null){
            return;
        }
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
        // The host activity must be a FragmentActivity, otherwise this cast throws a
        // ClassCastException.
        Glide.with((FragmentActivity) getActivity()).asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }

    public void setSizeText(String sizeText) {
        if(tv_size==null){
            return;
        }
        // An empty size string returns without clearing tv_size, so the row keeps its previous
        // value.
        if(TextUtils.isEmpty(sizeText)){
            return;
        }
        tv_size.setText(sizeText);
    }

    public void setTimeText(String timeText) {
        if(tv_time==null){
            return;
        }
        if(TextUtils.isEmpty(timeText)){
            return;
        }
        tv_time.setText(timeText);
    }

    public void setImageView(int resId) {
        if(iv_icon==null){
            return;
        }
        // Unlike in the folder row, the resource id also goes through Glide, so it gets the same
        // placeholder and bitmap handling as a path.
        Glide.with((FragmentActivity) getActivity()).asBitmap()
                .load(resId)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }
}
