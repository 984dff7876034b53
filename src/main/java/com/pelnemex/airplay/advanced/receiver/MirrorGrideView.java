/*
 * Lays out its children as equal-size tiles filling the padded area: one or two children share a
 * single row, while three or more split into two rows of half the inner height, with the first row
 * taking the extra child when the count is odd. onMeasure writes each child's layout params to its
 * tile size and measures it. onLayout repeats the same arithmetic from the current size to place
 * each child, so the two methods must keep identical formulas.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按子 View 个数切换排列方式的网格布局：
 * 不超过 2 个时排成一行，更多时分成两行
 */
public class MirrorGrideView extends FrameLayout {
    /**
     * Last size read in onMeasure or onLayout; each pass overwrites it before use, so it carries
     * no state between calls.
     */
    private int width;
    private int height;

    public MirrorGrideView(Context context) {
        super(context);
    }

    public MirrorGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorGrideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure fixes this view's own size first, and the child sizes below are
        // derived from that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measured dimensions of the current measure pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int count = getChildCount();
        //如果是奇数个，分两行排，第一行要多放一个
        int halfCount = count / 2;
        // For 5 children halfCount is 2 + 1 = 3, giving three tiles on top and two below; for 4
        // children it stays 2.
        if ((count % 2) > 0) {
            halfCount = halfCount + 1;
        }
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int childLayoutParamsWidth = 0;
            int childLayoutParamsHeight = 0;

            // With no children the loop never runs, so the division by count here never sees zero.
            if (count <= 2) {
                //1-2个，排成一行
                childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / count;
                childLayoutParamsHeight = height - getPaddingTop() - getPaddingBottom();

            } else {
                //多于2个，分成两行
                childLayoutParamsHeight = (height - getPaddingTop() - getPaddingBottom()) / 2;

                // Indices 0 to halfCount - 1 fill the first row, e.g. 0, 1 and 2 when halfCount is
                // 3.
                if ((i + 1) <= halfCount) {
                    //第一行
                    childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / halfCount;
                } else {
                    childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / (count - halfCount);
                }
            }
            // Child params become exact pixel sizes, replacing any match_parent or wrap_content
            // value the child had; integer division drops the remainder, e.g. an inner width of
            // 1000 over 3 tiles gives 333 each.
            childView.getLayoutParams().width = childLayoutParamsWidth;
            childView.getLayoutParams().height = childLayoutParamsHeight;

            //无论怎么变，都得量
            MirrorGrideView.this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        width = getWidth();
        height = getHeight();
        int count = getChildCount();
        //如果是奇数个，分两行排，第一行要多放一个
        int halfCount = count / 2;
        if ((count % 2) > 0) {
            halfCount = halfCount + 1;
        }
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // These four values are the child's left, top, right and bottom edges in this view's
            // coordinates, passed straight to layout.
            int childMarginLeft = 0;
            int childMarginTop = 0;
            int childMarginBottom = 0;
            int childMarginRight = 0;

            if (count <= 2) {
                //1-2个，排成一行
                int childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / count;
                int childLayoutParamsHeight = height - getPaddingTop() - getPaddingBottom();
                childMarginLeft = i * childLayoutParamsWidth + getPaddingLeft();
                childMarginTop = getPaddingTop();
                childMarginRight = childLayoutParamsWidth + childMarginLeft;
                childMarginBottom = childLayoutParamsHeight + childMarginTop;

            } else {
                //多于2个，分成两行
                int childLayoutParamsHeight = (height - getPaddingTop() - getPaddingBottom()) / 2;
                int childLayoutParamsWidth;
                if ((i + 1) <= halfCount) {
                    //第一行
                    childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / halfCount;
                    childMarginLeft = i * childLayoutParamsWidth + getPaddingLeft();
                    childMarginTop = getPaddingTop();
                    childMarginRight = childLayoutParamsWidth + childMarginLeft;
                } else {
                    childLayoutParamsWidth = (width - getPaddingRight() - getPaddingLeft()) / (count - halfCount);
                    // Second-row columns restart at zero: with 5 children and an inner width of
                    // 1000, index 3 gives (3 - 3) * 500 = 0 and index 4 gives 500, each plus the
                    // left padding.
                    childMarginLeft = (i - halfCount) * childLayoutParamsWidth + getPaddingLeft();
                    childMarginTop = getPaddingTop() + childLayoutParamsHeight;
                    childMarginRight = childLayoutParamsWidth + childMarginLeft;
                }
                childMarginBottom = childMarginTop + childLayoutParamsHeight;
            }
            childView.layout(childMarginLeft, childMarginTop, childMarginRight, childMarginBottom);
        }
    }
}
