package com.pelnemex.mvpframe.callback;

import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * A ViewCallback under the callback package's name.
 */
public interface Callback<T> extends ViewCallback<T> {
}
