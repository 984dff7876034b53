/*
 * Binds one bookmark cell: an icon from a resource or a URL, a name, and a delete icon whose
 * visibility the caller controls. Views are found in initWidget, so the setters only work after it
 * has run.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BookMarkItemDelegate extends BaseDelegate {
    private ImageView mImageView;
    private TextView mTextView;
    public ImageView mImageDelete;

    @Override
    public void initWidget() {
        super.initWidget();
        mImageView = get(R.id.iv_icon);
        mTextView = get(R.id.tv_name);
        mImageDelete = get(R.id.iv_delete);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.bookmark_item;
    }

    public void setDeleteVisible(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden delete icon takes no space. Unlike the
        // other setters, this one does not check for null.
        mImageDelete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setImage(int imageResId) {
        if (mImageView != null) {
            mImageView.setImageResource(imageResId);
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * Glide loads the URL as a bitmap and shows the default web icon until it finishes. The cast
     * requires the host activity to be a FragmentActivity.
     */
    public void setImage(String imageUrl) {
        if (mImageView != null) {
            Glide.with((FragmentActivity) getActivity())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.mipmap.webicon_default))
                    .into(mImageView);
        }
    }
}
