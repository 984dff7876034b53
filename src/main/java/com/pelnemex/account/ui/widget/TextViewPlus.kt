/*
 * Lets XML set a fixed pixel size for each compound drawable of a TextView. readAttributes reads
 * up to eight width and height attributes into fields, and -1 means the attribute was not set. It
 * then takes the drawables the TextView constructor already loaded and gives each one bounds
 * through setDrawableBounds. Finally it installs them again with setCompoundDrawables so the new
 * sizes are used. Because this happens inside the constructors, sizes apply only to drawables
 * declared in XML.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pelnemex.account.base.StyleableIds

class TextViewPlus : AppCompatTextView {
    /**
     * Each of these eight fields stays -1 until its attribute is found, and that -1 is what
     * setDrawableBounds treats as "unset".
     */
    private var leftHeight = -1
    private var leftWidth = -1
    private var rightHeight = -1
    private var rightWidth = -1
    private var topHeight = -1
    private var topWidth = -1
    private var bottomHeight = -1
    private var bottomWidth = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        readAttributes(context, attrs, defStyle)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableIds.TextViewPlus, defStyle, 0)
        // Only looks at attributes actually present in the set, so missing ones keep their -1
        // default.
        for (i in 0 until typedArray.indexCount) {
            val attr = typedArray.getIndex(i)
            if (attr == StyleableIds.TextViewPlus_bottom_height) {
                bottomHeight = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_bottom_width) {
                bottomWidth = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_left_height) {
                leftHeight = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_left_width) {
                leftWidth = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_right_height) {
                rightHeight = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_right_width) {
                rightWidth = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_top_height) {
                topHeight = typedArray.getDimensionPixelSize(attr, -1)
            } else if (attr == StyleableIds.TextViewPlus_top_width) {
                topWidth = typedArray.getDimensionPixelSize(attr, -1)
            }
        }
        typedArray.recycle()
        // The array is ordered start, top, end, bottom, and its index is passed as the "which"
        // value below.
        val coumpoundRelative = compoundDrawablesRelative
        for (i in coumpoundRelative.indices) {
            val drawable = coumpoundRelative[i]
            // Bounds are changed on the drawable objects themselves, so the same objects handed to
            // setCompoundDrawables next carry the new sizes.
            setDrawableBounds(drawable, i)
        }
        // setCompoundDrawables uses each drawable's current bounds as they are, so the sizes set
        // above are kept.
        setCompoundDrawables(
            coumpoundRelative[0],
            coumpoundRelative[1],
            coumpoundRelative[2],
            coumpoundRelative[3]
        )
    }

    /**
     * @param drawable who needs to set drawable bounds
     * @param which which compoundDrawbable of {0:left ,1:top,2:right:3:bottom}
     */
    private fun setDrawableBounds(drawable: Drawable?, which: Int) {
        // Starting at -1 means an unknown index leaves both values unset, and the drawable is then
        // left unchanged.
        var g_drawable_height = -1
        var g_drawable_width = -1
        if (drawable == null) return
        when (which) {
            0 -> {
                g_drawable_height = leftHeight
                g_drawable_width = leftWidth
            }

            2 -> {
                g_drawable_height = rightHeight
                g_drawable_width = rightWidth
            }

            1 -> {
                g_drawable_height = topHeight
                g_drawable_width = topWidth
            }

            3 -> {
                g_drawable_height = bottomHeight
                g_drawable_width = bottomWidth
            }
        }
        // Both width and height must be set. Example: left_width 24px and left_height 16px give
        // bounds (0, 0, 24, 16). If only one is set, the drawable keeps its existing bounds.
        if (g_drawable_width != -1 && g_drawable_height != -1) {
            //have height&& width set
            drawable.setBounds(0, 0, g_drawable_width, g_drawable_height)
        }
    }
}
