/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.pelnemex.common;

public abstract class BaseService {
}
