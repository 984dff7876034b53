/*
 * Subclasses the platform KeyboardView with only the two-argument constructor that XML layout
 * inflation calls.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class MyKeyboardView extends KeyboardView {
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
