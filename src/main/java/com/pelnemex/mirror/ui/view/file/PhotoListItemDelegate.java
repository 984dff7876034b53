/*
 * Binds one photo grid cell. initWidget finds the image view in photo_item, and either
 * setImageView overload hands a path or resource id to Glide, which decodes it as a bitmap into
 * that view and shows a transparent placeholder while loading.
 */
package com.pelnemex.mirror.ui.view.file;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PhotoListItemDelegate extends BaseDelegate {

    ImageView iv_icon;

    @Override
    public int getRootLayoutId() {
        return R.layout.photo_item;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_icon = get(R.id.iv_photo);
    }

    public void setImageView(String uri) {
        if(iv_icon==null){
            return;
        }
        if(TextUtils.isEmpty(uri)){
            return;
        }
        // The host activity must be a FragmentActivity or this cast throws; a null or empty uri
        // returned above, leaving whatever image the view already shows.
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
        Glide.with((FragmentActivity) getActivity()).asBitmap()
                .load(resId)
                .apply(new RequestOptions()
                        .placeholder(R.color.transparent))
                .into(iv_icon);
    }
}
