/*
 * Inflates a subclass-chosen layout into rootView without attaching it to the container, then
 * serves child views by id through a per-instance cache. createView must run before findView,
 * getView, getActivity or getContentView, since each reads rootView. The owner callback is only
 * stored here for subclasses to use.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView {
    protected final SparseArray viewCache = new SparseArray();
    protected ViewCallback2 owner;
    protected View rootView;

    /**
     * A null lookup result is cached as null too, so get still returns null and the id is searched
     * again on each later call.
     */
    public View findView(int id) {
        View view = (View) viewCache.get(id);
        if (view == null){
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    public abstract int getLayoutId();

    public <T extends View> T getView(int id) {
        return (T) findView(id);
    }

    public Activity getActivity() {
        return (Activity) rootView.getContext();
    }

    public View getContentView() {
        return rootView;
    }

    public void onViewReady() {

    }

    public void setOwner(ViewCallback2 call){
        this.owner = call;
    }
}
