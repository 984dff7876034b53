/*
 * Drives the in-app help screen: initWidget binds the header, web view and progress bar, attaches
 * the clients below, then loads a FAQ page picked by the device's country. MywebViewClient decides
 * for each link whether the web view loads it, reloads it from code, or hands it to another app
 * through an ACTION_VIEW intent, and shows the progress bar between page start and finish.
 * Certificate errors go to a dialog or are cancelled depending on the channel, and clicks are
 * forwarded to the base delegate's callback.
 */
package com.pelnemex.mirror.ui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.FixedWebView;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class HelpDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = "HelpDelegate";
    /**
     * Public fields; both stay null until initWidget runs.
     */
    public FixedWebView webview;
    public ProgressBar progressbar;

    ImageView back_iv;
    TextView title_tv;

    @Override
    public void initWidget() {
        super.initWidget();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.menu_help);
        webview = get(R.id.webview);
        progressbar = get(R.id.progressbar);
        ((ImageView) get(R.id.iv_back)).setOnClickListener(this);

        webview.setWebViewClient(new MywebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        Log.d(TAG, "url:https://www.pelnemex.com/faq/how-to-use-apowermirror.html?isapp=1");

        // Unlike the guide screen, the choice keys on the upper-cased country of the resources'
        // locale, not the language: a French speaker with country "CA" gets the default .com page,
        // while country "FR" gets .fr.
        String local = getActivity().getResources().getConfiguration().locale.getCountry().toUpperCase();
        switch (local) {
            case "CN":
                webview.loadUrl("https://www.pelnemex.cn/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "TW":
                webview.loadUrl("https://www.pelnemex.tw/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "JP":
                webview.loadUrl("https://www.pelnemex.jp/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "DE":
                webview.loadUrl("https://www.pelnemex.de/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "FR":
                webview.loadUrl("https://www.pelnemex.fr/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "ES":
                webview.loadUrl("https://www.pelnemex.es/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            case "IT":
                webview.loadUrl("https://www.pelnemex.it/faq/how-to-use-apowermirror.html?isapp=1");
                break;
            default:
                webview.loadUrl("https://www.pelnemex.com/faq/how-to-use-apowermirror.html?isapp=1");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Back-icon clicks are handed to the callback; nothing happens while it is null.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help;
    }

    /**
     * Routes each navigation through checks in a fixed order where the first match decides, so a
     * URL caught as an external-app scheme never reaches the host rules further down.
     */
    public class MywebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The host is parsed up front but is only compared after every non-web scheme has
            // already been handed off.
            String host = Uri.parse(url).getHost();
            Log.i(TAG, "shouldOverrideUrlLoading url:-->:" + url + "host:" + host);

            // Listed app schemes open through the system; true is returned even if no app takes
            // the intent, so the web view never tries to load them.
            if (isExternalApplicationUrl(url)) {
                Log.i(TAG, "shouldOverrideUrlLoading isExternalApplicationUrl");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // getHitTestResult is read twice and a null result counts as UNKNOWN_TYPE; an
            // EMAIL_TYPE hit hands the link URL itself to the system, e.g. a mailto: link opens in
            // a mail app.
            int type = view.getHitTestResult() == null ? WebView.HitTestResult.UNKNOWN_TYPE : view.getHitTestResult().getType();
            if (type == WebView.HitTestResult.EMAIL_TYPE) {
                Log.i(TAG, "shouldOverrideUrlLoading EMAIL_TYPE");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Non-web schemes go to the system. If the intent starts, true is returned so the
            // WebView does not load the URL. If startActivity throws, true drops it.
            if (!(URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
                try {
                    Log.i(TAG, "shouldOverrideUrl 其他 url 自己处理");
                    Uri parse = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    return true;
                }
                return true;
            }

            Log.i(TAG, "shouldOverrideUrlLoading 再次加载url:" + url);
            // This host is swapped for a fixed mobile address; the link's own path and query are
            // discarded.
            if (host.equals("www.baidu.com")) {
                webview.loadUrl("https://m.baidu.com/");
                return true;
            }

            // For this host and the rule below, the same URL is loaded through an explicit loadUrl
            // and true returned, instead of letting the web view continue the navigation itself.
            if (host.equals("www.youku.com")) {
                webview.loadUrl(url);
                return true;
            }

            // An http(s) URL with "imgur" anywhere in it, path or query included, is reloaded
            // directly.
            if (url.contains("imgur") || url.startsWith("intent://")) {
                webview.loadUrl(url);
                return true;
            }

            Log.i(TAG, "shouldOverrideUrlLoading进错了地方");
            // Every other http(s) URL is left to the web view to load as a normal navigation.
            return false;
        }

        /**
         * Plain prefix tests, case-sensitive; "vnd." matches any scheme that begins that way.
         */
        private boolean isExternalApplicationUrl(String url) {
            return url.startsWith("vnd.")
                    || url.startsWith("rtsp://")
                    || url.startsWith("itms://")
                    || url.startsWith("youku://")
                    || url.startsWith("xlscheme://")
                    || url.startsWith("itpc://");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressbar.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden again in onPageFinished.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Only a channel exactly equal to "google" prompts the user; all others cancel the
            // load without asking.
            if (BrowserConstants.channel.equals("google")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.key_account_error_ssl_alert);
                // Proceed and cancel each answer the handler once, and the dialog closes itself
                // after either button.
                builder.setPositiveButton(R.string.permission_go_on, (dialog, which) -> handler.proceed());
                builder.setNegativeButton(R.string.update_cancel, (dialog, which) -> handler.cancel());
                // Back on key-up cancels and dismisses, consuming the event so the handler is
                // still answered; key-down returns false.
                builder.setOnKeyListener((dialog, keyCode, event) -> {
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                handler.cancel();
            }
        }
    }


    /**
     * Holds video-related fields and media-player callbacks alongside two logged WebChromeClient
     * hooks.
     */
    public class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
        private View xprogressvideo;
        private View videoViewContainer;
        //视频全屏参数
        private boolean isVideoFullscreen;
        private WebChromeClient.CustomViewCallback videoViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // 视频播放结束回调
        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        // 视频播放错误回调
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false marks the error as unhandled; a MediaPlayer with this object as
            // listener then calls its completion listener.
            return false;
        }

        // 视频加载完回调
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Any exception from hiding the view is swallowed, so a failed hide never reaches the
            // player's callback thread.
            try {
                if (xprogressvideo != null) {
                    xprogressvideo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Uses its own log tag rather than TAG.
            Log.d("onCloseWindow", "called");
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs only that a message arrived, not its text; the base result is returned.
            Log.i(TAG, "onConsoleMessage");
            return super.onConsoleMessage(consoleMessage);
        }


    }
}
