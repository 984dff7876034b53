package com.pelnemex.common.network;

/**
 * NetWorkUtil under the name the AirMore screens use.
 */
public class NetworkUtils extends NetWorkUtil {
}
