/*
 * Declares an abstract base class with no fields or methods.
 */
package com.pelnemex.mirror.ui.activity;

public abstract class BaseActivityStub {
}
