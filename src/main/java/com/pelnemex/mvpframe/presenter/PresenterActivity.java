package com.pelnemex.mvpframe.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.mvpframe.view.IDelegate;

/**
 * Base activity that builds its view delegate by reflection and shows the delegate's root view,
 * as PresenterFragment does for fragments.
 */
public abstract class PresenterActivity<T extends IDelegate> extends AppCompatActivity {
    public T mViewDelegate;
    /**
     * Bound to the main looper, so onHandleMessage always runs on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mViewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        mViewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(mViewDelegate.getRootView());
        mViewDelegate.initWidget();
        bindEventListener();
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEventListener() {
    }

    protected void onHandleMessage(Message msg) {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isDelegateInit() {
        return mViewDelegate != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mViewDelegate != null && mViewDelegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(mViewDelegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mViewDelegate = null;
    }
}
