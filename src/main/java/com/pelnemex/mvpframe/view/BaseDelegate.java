package com.pelnemex.mvpframe.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Inflates getRootLayoutId() and caches the views found in it by id.
 */
public abstract class BaseDelegate implements IDelegate {
    protected final SparseArray<View> mViews = new SparseArray<>();
    protected View mRootView;
    protected Activity mActivity;
    protected ViewCallback mCallback;

    public abstract int getRootLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getRootLayoutId(), container, false);
        if (inflater.getContext() instanceof Activity) {
            mActivity = (Activity) inflater.getContext();
        }
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void initWidget() {
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setCallback(ViewCallback callback) {
        mCallback = callback;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T get(int id) {
        return bindView(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    public void toast(CharSequence msg) {
        Toast.makeText(mRootView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public <T extends Activity> T getActivity() {
        if (mActivity == null && mRootView != null && mRootView.getContext() instanceof Activity) {
            mActivity = (Activity) mRootView.getContext();
        }
        return (T) mActivity;
    }

    public String getString(int resId) {
        return mRootView.getContext().getString(resId);
    }
}
