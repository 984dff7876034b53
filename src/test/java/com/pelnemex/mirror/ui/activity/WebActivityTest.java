package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /** The page named by url_key loads under the title_key title; the back icon closes it. */
    @Test
    public void showsTheGivenPageAndTitle() {
        Intent intent = new Intent().putExtra("url_key", "https://shortlink.example/help").putExtra("title_key", "Help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Help", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = web.mViewDelegate.webview;
        assertEquals("https://shortlink.example/help", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** The account goes to a page of the host the app opened, not to one the user went on to. */
    @Test
    public void accountGoesOnlyToThePagesOfTheOpenedHost() {
        Intent intent = new Intent().putExtra("url_key", "https://www.vendor.example/app-invite-activity");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.mViewDelegate.webview;
        view.loadUrl("https://other.example/page");
        web.mViewDelegate.jsCallAndroidArgs("{\"action\":\"endLoading\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        view.loadUrl("https://www.vendor.example/app-invite-activity");
        web.mViewDelegate.jsCallAndroidArgs("{\"action\":\"endLoading\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(view).getLastEvaluatedJavascript());
    }
}
