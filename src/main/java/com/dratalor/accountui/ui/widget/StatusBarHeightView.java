/*
 * A LinearLayout spacer whose measured height is the system status bar height, read once from the
 * platform dimen resource when the view is built. The height is zero when the view has
 * fitsSystemWindows set, and the width follows the parent's measure spec.
 */
package com.dratalor.accountui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class StatusBarHeightView extends LinearLayout {
    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStatusBarHeight(attrs);
    }

    private void readStatusBarHeight(AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // With fitsSystemWindows set, the height becomes 0 even when the resource lookup above
        // succeeded.
        if (getFitsSystemWindows()) {
            statusBarHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are never measured here. heightMeasureSpec is ignored, and the height stays 0
        // if the dimen resource is not found.
        setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
    }
}
