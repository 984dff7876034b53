package com.pelnemex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BookMarkManager;
import com.pelnemex.browser.manager.BrowserManager;
import com.pelnemex.browser.presenter.browser.BrowserPresenter;
import com.pelnemex.browser.presenter.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserBookmarkTest {

    @Test
    public void bookmarkIsStoredFoundOnceAndRemoved() {
        BookMarkManager manager = BookMarkManager.getInstance();
        BookMarkWebInfo bookmark = new BookMarkWebInfo();
        bookmark.setBookMarkName("Example");
        bookmark.setBookMarkUrl("https://example.org/");
        bookmark.setWebOriginal("example.org");

        assertTrue(manager.addBookmark(bookmark));
        assertFalse(manager.addBookmark(bookmark));
        assertEquals("Example", BrowserManager.getInstance().getBookMark("https://example.org/").getBookMarkName());

        assertTrue(manager.removeBookmark(bookmark));
        assertNull(manager.findByUrl("https://example.org/"));
        assertFalse(BrowserManager.getInstance().getBookMarks().contains(bookmark));
    }

    @Test
    public void addressBarOpensHostsAndSearchesWords() {
        List<String> opened = new ArrayList<>();
        BrowserPresenter presenter = new BrowserPresenter(new OpenedPages(opened));
        presenter.handleUrlInput("example.org");
        presenter.handleUrlInput("https://example.org/a");
        presenter.handleUrlInput("cast my screen");
        presenter.handleUrlInput("");
        assertEquals(3, opened.size());
        assertEquals("http://example.org", opened.get(0));
        assertEquals("https://example.org/a", opened.get(1));
        assertTrue(opened.get(2), opened.get(2).startsWith("https://www.google.com/search?q=cast"));
    }

    private static class OpenedPages implements BrowserView {
        private final List<String> opened;

        OpenedPages(List<String> opened) {
            this.opened = opened;
        }

        @Override public void navigateTo(String url) { opened.add(url); }
        @Override public void setProgress(int progress) { }
        @Override public void setTitle(String title) { }
        @Override public void setUrl(String url) { }
        @Override public void setFavicon(Bitmap icon) { }
        @Override public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) { }
        @Override public void stopLoading() { }
        @Override public void hideProgress() { }
        @Override public void setAddress(String url) { }
        @Override public void showMenu() { }
        @Override public void openNewWindow(Message resultMsg) { }
        @Override public void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
        @Override public void exitFullScreen() { }
        @Override public void hideMenu() { }
    }
}
