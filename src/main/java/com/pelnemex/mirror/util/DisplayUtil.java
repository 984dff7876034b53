package com.pelnemex.mirror.util;

/**
 * dp to pixel conversion: DensityUtil's (dp2px) under the name the casting screen and the drawing
 * views use.
 */
public class DisplayUtil extends DensityUtil {
}
