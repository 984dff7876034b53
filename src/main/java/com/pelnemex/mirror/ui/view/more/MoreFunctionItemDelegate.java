/*
 * Binds the icon and label of one item in the more_function_item layout and lets the owner fill
 * them with a drawable resource, an image address or text. Each setter checks for null, so calls
 * made before initWidget has looked up the views are silently ignored.
 */
package com.pelnemex.mirror.ui.view.more;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 更多功能图标及文字
 */
public class MoreFunctionItemDelegate extends BaseDelegate {
    private ImageView mImageView;
    private TextView mTextView;

    @Override
    public void initWidget() {
        super.initWidget();
        mImageView = get(R.id.iv_function_icon);
        mTextView = get(R.id.tv_function_name);
    }

    public void setImage(int resId) {
        if(mImageView != null) {
            mImageView.setImageResource(resId);
        }
    }

    public void setText(String text) {
        if(mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setImage(String url) {
        if(mImageView != null) {
            // Glide loads the address as a bitmap tied to the host activity and shows the
            // transparent color until it arrives. The host must be a FragmentActivity, or the cast
            // throws ClassCastException.
            Glide.with((FragmentActivity) getActivity())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().placeholder(R.color.transparent))
                .into(mImageView);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.more_function_item;
    }
}
