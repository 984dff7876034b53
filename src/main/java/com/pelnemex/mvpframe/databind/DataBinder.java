/*
 * Single-method contract that applies a model's data to a view delegate.
 */
package com.pelnemex.mvpframe.databind;

import com.pelnemex.mvpframe.model.BindModel;
import com.pelnemex.mvpframe.view.IDelegate;

public interface DataBinder<T extends IDelegate, D extends BindModel> {
	void viewBindModel(T viewDelegate, D model);
}
