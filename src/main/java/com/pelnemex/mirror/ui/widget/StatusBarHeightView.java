package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The account UI's status-bar-height spacer, under the name the app's layouts use.
 */
public class StatusBarHeightView extends com.dratalor.accountui.ui.widget.StatusBarHeightView {
    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
