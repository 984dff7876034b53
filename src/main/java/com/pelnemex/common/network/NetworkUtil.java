package com.pelnemex.common.network;

/**
 * NetWorkUtil under the name the older account screens use.
 */
public class NetworkUtil extends NetWorkUtil {
}
