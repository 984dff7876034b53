package com.pelnemex.mvpframe.view;

/**
 * Hands a view event (usually the clicked view) from a delegate to its presenter.
 */
public interface ViewCallback<T> {
    void execute(T t);
}
