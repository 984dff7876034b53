/*
 * Offers a static prepare hook whose body currently does nothing at all.
 */
package com.pelnemex.mirror.service;

public abstract class ServiceHelper {

    public static void prepare() {
    }

}
