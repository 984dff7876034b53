/*
 * Declares an empty abstract class that has no fields, methods or constructors.
 */
package com.pelnemex.mirrorcast.screencast.jetty;

public abstract class JettyHelper
{
}
