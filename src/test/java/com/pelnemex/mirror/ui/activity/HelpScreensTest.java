package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    /** TVHelp opens with the device name given to startHelp as its title; the back icon closes it, as on the other help pages. */
    @Test
    public void tvHelpShowsTheDeviceNameAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TVHelpActivity.startHelp(host, "Living room TV");
        Intent started = shadowOf(host).getNextStartedActivity();
        TVHelpActivity help = Robolectric.buildActivity(TVHelpActivity.class, started).setup().get();
        assertEquals("Living room TV", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());

        HelpActivity faq = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_help),
                ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());
        faq.onBackPressed();
        assertTrue(faq.isFinishing());
    }

    /** Tapping an e-mail address on the FAQ page of a phone without a mail app keeps the page open. */
    @Test
    public void anEmailLinkWithoutAMailAppKeepsTheFaqOpen() {
        HelpActivity faq = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = faq.findViewById(R.id.webview);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EMAIL_TYPE, "support@pelnemex.com"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:support@pelnemex.com"));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }
}
