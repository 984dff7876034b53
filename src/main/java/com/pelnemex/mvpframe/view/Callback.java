package com.pelnemex.mvpframe.view;

/**
 * A ViewCallback under its short name.
 */
public interface Callback<T> extends ViewCallback<T> {
}
