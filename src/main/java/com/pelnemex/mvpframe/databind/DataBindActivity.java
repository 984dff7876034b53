/*
 * Activity base that gets a DataBinder from the subclass in onCreate. notifyModelChanged hands the
 * inherited view delegate and the changed model to that binder so it can update the view.
 */
package com.pelnemex.mvpframe.databind;

import android.os.Bundle;

import com.pelnemex.mvpframe.model.BindModel;
import com.pelnemex.mvpframe.presenter.PresenterActivity;
import com.pelnemex.mvpframe.view.IDelegate;

public abstract class DataBindActivity<T extends IDelegate> extends PresenterActivity<T> {

	protected DataBinder mBinder;

	public abstract DataBinder getDataBinder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched after super.onCreate. A null binder makes notifyModelChanged do nothing.
		this.mBinder = this.getDataBinder();
	}

	public <D extends BindModel> void notifyModelChanged(D model) {
		if (this.mBinder != null) {
			this.mBinder.viewBindModel(this.mViewDelegate, model);
		}
	}


}
