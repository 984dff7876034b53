/*
 * Base fragment for a presenter and view-delegate split: a subclass names the delegate class, and
 * onCreate builds that delegate by reflection, lets it inflate and set up its widgets, then calls
 * bindEventListener. onCreateView hands back the delegate's root view. Visibility hints are turned
 * into onUserFirstVisible, onUserVisible and onUserInvisible calls, gated by isInit. onDestroy
 * clears the delegate and flags so a later onViewStateRestored rebuilds it from scratch.
 */
package com.pelnemex.mvpframe.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnemex.mvpframe.util.ViewUtils;
import com.pelnemex.mvpframe.view.IDelegate;

public abstract class PresenterFragment<T extends IDelegate> extends Fragment {
    public T mViewDelegate;
    protected boolean isInit = false;
    protected boolean isFirstVisible = true;
    protected boolean isVisible = false;
    /**
     * Bound to the main looper, so onHandleMessage runs on the UI thread whichever thread posts
     * the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //主线程处理handle消息
            onHandleMessage(msg);
        }
    };

    private void init(@Nullable Bundle savedInstanceState) {
        try {
            // Needs an accessible no-arg constructor. On failure an exception carrying the cause
            // is thrown.
            mViewDelegate = getDelegateClass().newInstance();
            // The container is null, so the delegate's root view is built without being attached
            // to a parent.
            mViewDelegate.create(LayoutInflater.from(getContext()), null, savedInstanceState);
            mViewDelegate.initWidget();

            bindEventListener();

            // isInit is set before the hint check: a hint that was already true before creation
            // fires onUserFirstVisible here, while later hints go through setUserVisibleHint.
            isInit = true;
            if (getUserVisibleHint()) {
                onUserFirstVisible();
                isFirstVisible = false;
                isVisible = true;
            }
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("Cannot create view delegate " + getDelegateClass(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create view delegate " + getDelegateClass(), e);
        }
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEventListener() {
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void onHandleMessage(Message msg) {
    }

    /**
     * 首次对用户可见时代替 onUserVisible 调用
     */
    protected void onUserFirstVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isDelegateInit() {
        return mViewDelegate != null;
    }

    public boolean isInit() {
        return isInit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A menu id of 0 means the delegate has no options menu.
        if (mViewDelegate.getOptionsMenuId() != 0) {
            inflater.inflate(mViewDelegate.getOptionsMenuId(), menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is not used; the returned view is always the delegate's root view.
        super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.fitRootView(mViewDelegate.getRootView());
        return mViewDelegate.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flags go back to their starting values so a rebuilt delegate is treated as new,
        // including another first-visible call.
        isInit = false;
        isFirstVisible = true;
        isVisible = false;
        mViewDelegate = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // init runs again only when there is no delegate, such as after onDestroy.
        if (mViewDelegate == null) {
            init(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before init are only stored by the base class and read back in init. Example:
        // visible, hidden, visible gives onUserFirstVisible, onUserInvisible, onUserVisible;
        // hiding twice in a row calls onUserInvisible once.
        if (isInit) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false;
                    onUserFirstVisible();
                } else {
                    onUserVisible();
                }
                isVisible = true;
            } else {
                if (isVisible) {
                    onUserInvisible();
                }
                isVisible = false;
            }
        }
    }
}
