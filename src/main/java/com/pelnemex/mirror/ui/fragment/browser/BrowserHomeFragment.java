/*
 * Fills a home grid with bookmarks: when listeners are bound it loads the bookmark list into the
 * view delegate and hands the delegate the callback stored by setCallback2, so that setter must
 * run before binding or the delegate receives null.
 */
package com.pelnemex.mirror.ui.fragment.browser;

import com.pelnemex.browser.manager.BookMarkManager;
import com.pelnemex.mirror.ui.view.browser.HomeFragmentDelegate;
import com.pelnemex.mvpframe.presenter.PresenterFragment;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.util.List;

public class BrowserHomeFragment extends PresenterFragment<HomeFragmentDelegate> {
    ViewCallback callback;

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        updateHomeList(BookMarkManager.getInstance().getBookmarks());
        mViewDelegate.setCallback(callback);
    }

    @Override
    protected Class getDelegateClass() {
        return HomeFragmentDelegate.class;
    }

    public void updateHomeList(List list) {
        // Calls made before the delegate exists are dropped silently.
        if (mViewDelegate == null) {
            return;
        }
        mViewDelegate.refreshGridView(list);
    }

    public void setCallback2(ViewCallback callback) {
        this.callback = callback;
    }
}
