package com.pelnemex.mvpframe.view;

/**
 * Runs an action with the value a view or fragment hands on; a ViewCallback.
 */
public interface ExecuteCallback<T> extends ViewCallback<T> {
}
