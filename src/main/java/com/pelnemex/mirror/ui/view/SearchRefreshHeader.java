/*
 * Provides the header view for a pull-to-refresh frame. It inflates a layout holding a "searching"
 * text and an animated GIF loaded with Glide. When a refresh begins, both are shown. A runnable
 * posted on refresh completion hides them 800 ms later, and a new refresh cancels any pending
 * hide.
 */
package com.pelnemex.mirror.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class SearchRefreshHeader extends FrameLayout implements PtrUIHandler {

    private View view;

    private TextView tvSearching;
    private ImageView ivSearching;
    private Runnable hideSearching;

    /**
     * Every constructor chains to the three-argument one, so init runs exactly once however the
     * view is created.
     */
    public SearchRefreshHeader(Context context) {
        this(context, null);
    }

    public SearchRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflated with this frame as parent for its layout params but not attached, then added
        // explicitly.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_refresh_head, this, false);
        addView(view);

        tvSearching = (TextView) view.findViewById(R.id.tv_searching);
        ivSearching = (ImageView) view.findViewById(R.id.iv_searching);
        Glide.with(this).asGif().load(R.mipmap.searching).into(ivSearching);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Cancels a pending hide from the previous refresh so it cannot hide the hint during this
        // search; before the first completion the field is still null.
        tvSearching.removeCallbacks(hideSearching);
        tvSearching.setVisibility(VISIBLE);
        ivSearching.setVisibility(VISIBLE);
        tvSearching.setText(getResources().getString(R.string.searching_devices));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // hide the searching hint shortly after the refresh ends
        tvSearching.postDelayed(hideSearching = new Runnable() {
            @Override
            public void run() {
                tvSearching.setVisibility(INVISIBLE);
                ivSearching.setVisibility(INVISIBLE);
            }
        }, 800);

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        frame.getOffsetToRefresh();
        ptrIndicator.getCurrentPosY();
        ptrIndicator.getLastPosY();
    }

    /**
     * Colours the inflated child layout, not this frame itself.
     */
    public void setHeadColor(int color) {
        view.setBackgroundColor(color);
    }
}
