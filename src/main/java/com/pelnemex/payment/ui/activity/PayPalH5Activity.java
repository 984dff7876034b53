package com.pelnemex.payment.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.widget.FixedWebView;
import com.pelnemex.payment.LayoutIds;
import com.pelnemex.payment.ViewIds;
import com.pelnemex.payment.ui.holder.TitleBarHolder;

/**
 * The PayPal payment page of an order (the transaction's pay_url), opened by PayPalPayLogic with
 * the extras "title_key" and "url_key".
 */
public class PayPalH5Activity extends AppCompatActivity {

    private FixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_payment_paypal);
        String title = getIntent().getStringExtra("title_key");
        String url = getIntent().getStringExtra("url_key");

        TitleBarHolder titleBar = TitleBarHolder.fromView(findViewById(android.R.id.content));
        titleBar.titleText.setText(title);
        titleBar.leftIcon.setOnClickListener(v -> finish());

        final ProgressBar progressBar = findViewById(ViewIds.pb_progressBar);
        webView = findViewById(ViewIds.fwv_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
