package com.pelnemex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BookMarkManager;
import com.pelnemex.browser.manager.BrowserManager;
import com.pelnemex.browser.presenter.browser.BrowserPresenter;
import com.pelnemex.browser.presenter.browser.BrowserView;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

        // the browser removes the stored bookmark it finds by the page's URL
        assertTrue(manager.removeBookmark(manager.findByUrl("https://example.org/")));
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

    /** With a page open, a second address typed in the address bar is the one that loads. */
    @Test
    public void secondAddressTypedWhileAPageIsOpenLoads() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity browser = controller.get();
        EditText address = browser.findViewById(R.id.et_browser_search);
        for (String typed : new String[]{"http://127.0.0.1/first", "http://127.0.0.1/second"}) {
            address.requestFocus();
            address.setText(typed);
            address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        WebView page = browser.findViewById(R.id.fwv_main);
        assertEquals("http://127.0.0.1/second", shadowOf(page).getLastLoadedUrl());
        controller.destroy();
    }

    /** A bookmarked page stays marked when its title comes, and the title shows in the address bar. */
    @Test
    public void pageTitleShowsInTheAddressBarAndTheBookmarkStaysMarked() {
        BookMarkWebInfo bookmark = new BookMarkWebInfo();
        bookmark.setBookMarkName("Marked");
        bookmark.setBookMarkUrl("http://127.0.0.1/marked");
        BookMarkManager.getInstance().addBookmark(bookmark);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        EditText address = controller.get().findViewById(R.id.et_browser_search);
        address.requestFocus();
        address.setText("http://127.0.0.1/marked");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // what the web engine reports for the page (Robolectric's reports its URL as the title)
        WebView page = controller.get().findViewById(R.id.fwv_main);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1/marked", null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Marked page");
        assertTrue(controller.get().findViewById(R.id.iv_mark).isSelected());
        assertEquals("Marked page", address.getText().toString());
        controller.destroy();
    }

    /** A download the page starts that no app can open (an in-page blob) leaves the browser open. */
    @Test
    public void downloadNoAppCanOpenLeavesTheBrowserOpen() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(controller.get().getApplication()).checkActivities(true);
        EditText address = controller.get().findViewById(R.id.et_browser_search);
        address.requestFocus();
        address.setText("http://127.0.0.1/files");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = controller.get().findViewById(R.id.fwv_main);
        shadowOf(page).getDownloadListener().onDownloadStart("blob:http://127.0.0.1/report", "Mozilla/5.0",
                "attachment; filename=report.pdf", "application/pdf", 1024);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.get().isFinishing());
        controller.destroy();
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
