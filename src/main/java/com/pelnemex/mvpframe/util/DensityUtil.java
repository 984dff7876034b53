package com.pelnemex.mvpframe.util;

/**
 * The app's DensityUtil (dp/sp to pixels, screen sizes) under the framework's package.
 */
public class DensityUtil extends com.pelnemex.mirror.util.DensityUtil {
}
