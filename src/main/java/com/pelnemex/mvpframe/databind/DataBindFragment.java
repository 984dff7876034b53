/*
 * Fragment counterpart of the activity base. The binder is fetched in onViewCreated, so
 * notifyModelChanged called before the view exists does nothing. Later calls pass the inherited
 * view delegate and model to the binder.
 */
package com.pelnemex.mvpframe.databind;

import android.os.Bundle;
import android.view.View;

import com.pelnemex.mvpframe.model.BindModel;
import com.pelnemex.mvpframe.presenter.PresenterFragment;
import com.pelnemex.mvpframe.view.IDelegate;

public abstract class DataBindFragment<T extends IDelegate> extends PresenterFragment<T> {
	
	protected DataBinder mBinder;

	public abstract DataBinder getDataBinder();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.mBinder = this.getDataBinder();
	}

	public <D extends BindModel> void notifyModelChanged(D model) {
		if (this.mBinder != null) {
			this.mBinder.viewBindModel(this.mViewDelegate, model);
		}
	}

}
