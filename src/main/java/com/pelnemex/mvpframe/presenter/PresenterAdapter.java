/*
 * ListView adapter whose rows are built by view delegates. A subclass names the delegate class.
 * getView creates a delegate for each new row and keeps it in the row view's tag, and on every
 * call it binds listeners and then data through two hooks.
 */
package com.pelnemex.mvpframe.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnemex.mvpframe.view.IDelegate;

public abstract class PresenterAdapter<T extends IDelegate> extends BaseAdapter {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IDelegate delegate;
        // A null convertView means a new row is needed. Otherwise the tag holds that row's
        // delegate for reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            delegate = null;
            // The delegate class needs an accessible no-arg constructor. If creation fails,
            // an empty view is returned and binding is skipped.
            try {
                Class<T> delegateClass = getDelegateClass();
                delegate = delegateClass.newInstance();
                delegate.create(inflater,parent,null);
                delegate.initWidget();
                convertView =delegate.getRootView();
                // The tag links the row to its delegate, so recycled rows skip inflation.
                convertView.setTag(delegate);
            } catch (Exception e) {
                e.printStackTrace();
                delegate = null;
                convertView = new View(parent.getContext());
            }
        } else {
            delegate = (IDelegate) convertView.getTag();
        }
        if (delegate != null) {
            // Listeners are bound before data on every call, recycled rows included.
            // bindEventListener does nothing unless overridden.
            bindEventListener(position,(T)delegate);
            onBindListItemVu(position,(T)delegate);
        }
        return convertView;
    }


    protected abstract void onBindListItemVu(int position,T delegate);

    protected abstract Class<T> getDelegateClass();

    protected  void bindEventListener(int position,T delegate){};


}
