/*
 * Binds one grid item for the note screen. An item shows either an add icon or a picture, plus an
 * optional tab marker, and the picture is loaded from a URL with Glide.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.bumptech.glide.Glide;

public class DrawNoteItemDelegate extends BaseDelegate {

    private Activity mActivity;

    private ImageView iv_add;
    private ImageView iv_pic;
    public ImageView iv_tab;


    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        iv_add = get(R.id.iv_add);
        iv_pic = get(R.id.iv_pic);
        iv_tab = get(R.id.iv_tab);
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.draw_note_item;
    }

    /**
     * Add icon and picture are mutually exclusive: true shows only the add icon, false only the
     * picture.
     */
    public void showAddItem(boolean show) {
        iv_add.setVisibility(show ? View.VISIBLE : View.GONE);
        iv_pic.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setShowTab(boolean show) {
        iv_tab.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setImage(String url) {
        // The cast needs the hosting activity to be a FragmentActivity, or it throws
        // ClassCastException; the image loads into the picture view even while the add icon is
        // showing.
        Glide.with((FragmentActivity) getActivity()).load(url).into(iv_pic);
    }

}
