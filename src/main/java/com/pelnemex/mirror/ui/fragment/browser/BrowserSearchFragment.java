/*
 * Hosts the search view delegate in a presenter fragment, passing it a keyword list on request and
 * a callback that must be stored before events are bound.
 */
package com.pelnemex.mirror.ui.fragment.browser;

import com.pelnemex.mirror.ui.view.browser.SearchFragmentDelegate;
import com.pelnemex.mvpframe.presenter.PresenterFragment;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.util.List;

public class BrowserSearchFragment extends PresenterFragment<SearchFragmentDelegate> {

    ViewCallback callback;

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Hands over the callback held at bind time, so setCallback3 must run before this; a later
        // call only changes the field and never reaches the delegate.
        mViewDelegate.setCallback(callback);
    }

    /***
     * 设置搜索关键词
     */
    public void setKeywordList(List list) {
        // Before the delegate exists the list is dropped, not kept for later.
        if (mViewDelegate == null) {
            return;
        }
        mViewDelegate.refreshKeywordAdapter(list);
    }

    public void setCallback3(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Class getDelegateClass() {
        return SearchFragmentDelegate.class;
    }

}
