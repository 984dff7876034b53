/*
 * Binds one playlist row: name, secondary text, cover icon and a play-state indicator, looked up
 * from music_item in initWidget. The indicator shows an animated GIF while playing and a still
 * image when paused, and show_hide_gif decides whether it is visible at all. Text and icon setters
 * ignore calls before initWidget, but the indicator methods need it to have run.
 */
package com.pelnemex.mirror.ui.view.file;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 音乐播放列表页面Item视图
 */
public class MusicItemDelegate extends BaseDelegate {


    TextView tv_name, tv_other;
    ImageView iv_icon, iv_gif_play;

    public MusicItemDelegate() {
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_icon);
        tv_name = get(R.id.tv_name);
        tv_other = get(R.id.tv_other);
        iv_gif_play = get(R.id.iv_gif_play);
    }

    public void setFileName(String name) {
        // A null or empty name leaves the existing text in place.
        if (tv_name == null || TextUtils.isEmpty(name)) {
            return;
        }
        tv_name.setText(name);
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

    public void setIvPlay(boolean isPlaying) {
        if (isPlaying) {
            // asGif keeps the drawable animated while playing, and the paused state uses a still
            // bitmap; each call starts a new Glide request for the same view.
            Glide.with((FragmentActivity) getActivity()).asGif().load(R.drawable.music_playing).into(iv_gif_play);
        } else {
            Glide.with((FragmentActivity) getActivity()).asBitmap().load(R.mipmap.music_paused).into(iv_gif_play);
        }
    }

    public void setOtherText(String other) {
        if (tv_other == null || TextUtils.isEmpty(other)) {
            return;
        }
        tv_other.setText(other);
    }

    public void show_hide_gif(boolean isShow) {
        if (isShow) {
            iv_gif_play.setVisibility(View.VISIBLE);
        } else {
            // The Glide request is cleared first so the GIF stops and a pending load cannot fill
            // the hidden view later.
            Glide.with((FragmentActivity) getActivity()).clear(iv_gif_play);
            iv_gif_play.setVisibility(View.GONE);
        }

    }

    public void setImageView(Bitmap bitmap) {
        // A null bitmap keeps the current icon instead of clearing it.
        if (iv_icon == null || bitmap == null) { //不显示图标
            return;
        }
        iv_icon.setImageBitmap(bitmap);
    }

    public void setImageView(int resId) {
        if (iv_icon == null) {
            return;
        }
        iv_icon.setImageResource(resId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.music_item;
    }
}
