package com.zhpan.bannerview.utils;

import android.content.res.Resources;

/**
 * Stand-in for BannerViewPager's size helper, under the shrunk name its caller uses (library not
 * served): a(dp) gives pixels.
 */
public class a {
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
