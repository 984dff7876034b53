package com.pelnemex.mirror.util;

/**
 * The common main-looper handler (getMainHandler) under the mirror util package.
 */
public class HandlerUtil extends com.pelnemex.common.HandlerUtil {
}
