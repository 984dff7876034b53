/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.pelnemex.mirrorcast.service;

public abstract class ServiceBase {

}
