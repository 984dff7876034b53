/*
 * Declares an empty abstract class with no members, fields or behavior of its own.
 */
package com.pelnemex.mirror.ui.activity;

public abstract class ActivityBaseStub {
}
