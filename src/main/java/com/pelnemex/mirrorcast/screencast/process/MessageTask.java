/*
 * Declares a package-private abstract Runnable base with no members of its own.
 */
package com.pelnemex.mirrorcast.screencast.process;

abstract class MessageTask implements Runnable{
}
