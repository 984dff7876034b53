package com.pelnemex.mvpframe.view;

/**
 * Handles a click on the delegate's views (the clicked view is handed on); a ViewCallback.
 */
public interface ClickCallback<T> extends ViewCallback<T> {
}
