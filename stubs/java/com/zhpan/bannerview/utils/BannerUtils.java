package com.zhpan.bannerview.utils;

import android.content.res.Resources;

/**
 * Stand-in for BannerViewPager's size helper (library not served): dp2px(dp) gives pixels.
 */
public class BannerUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
