/*
 * Declares an abstract, empty class with no members or behaviour yet.
 */
package com.pelnemex.mirror.service;

public abstract class MirrorServiceBase {
}
