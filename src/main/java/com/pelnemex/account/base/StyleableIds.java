/*
 * Pairs each attribute array with index constants that name positions in it. A value read against
 * the array is then picked by index rather than by attribute id.
 */
package com.pelnemex.account.base;

/**
 * Styleable attribute arrays and their indices.
 */
public abstract class StyleableIds {

    /**
     * The entries are listed in name order, and each index constant below must equal its entry's
     * position. For example, TextViewPlus_left_width = 3 picks R.attr.left_width, and reordering
     * the array without renumbering would shift every lookup.
     */
    public static final int[] TextViewPlus = new int[]{R.attr.bottom_height, R.attr.bottom_width, R.attr.left_height,
            R.attr.left_width, R.attr.right_height, R.attr.right_width, R.attr.top_height, R.attr.top_width};
    public static final int TextViewPlus_bottom_height = 0;
    public static final int TextViewPlus_bottom_width = 1;
    public static final int TextViewPlus_left_height = 2;
    public static final int TextViewPlus_left_width = 3;
    public static final int TextViewPlus_right_height = 4;
    public static final int TextViewPlus_right_width = 5;
    public static final int TextViewPlus_top_height = 6;
    public static final int TextViewPlus_top_width = 7;
    public static final int[] TextViewAlign = new int[]{R.attr.align_justify};
    public static final int TextViewAlign_align_justify = 0;
}
