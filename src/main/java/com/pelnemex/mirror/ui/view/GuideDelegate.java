/*
 * Drives the help-guide screen: initWidget binds the header, a web view and its progress bar,
 * attaches the two client classes below, then calls initWeburl, which picks a settings-test page
 * by system language and region and loads it. While a page loads, MyWebViewClient shows the
 * progress bar and hides it on finish. Certificate errors are either put to the user in a dialog
 * or cancelled, depending on the build channel. Each click on the back icon or the help text is
 * passed unchanged to the callback held by the base delegate.
 */
package com.pelnemex.mirror.ui.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.FixedWebView;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.LocaleUtils;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.blankj.utilcode.util.LanguageUtils;

public class GuideDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Unlike the addresses built in initWeburl, this one carries no isapp=1 parameter.
     */
    public static final String HELP_URL = "https://www.pelnemex.com/setting-test?device=android";
    public static final String AI_HELP_URL = "https://cschat-ccs.aliyun.com/index.htm?tntInstId=_0l2KVOC&scene=SCE00004342#/";

    private final String TAG = "GuideDelegate";

    ImageView back_iv;
    TextView title_tv;
    TextView tvHelp;

    FixedWebView fixedWebView;
    ProgressBar progressBar;

    /**
     * Null until initWidget has run, since the view is only looked up there.
     */
    public FixedWebView getFixedWebView() {
        return fixedWebView;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.help_doc);
        tvHelp = get(R.id.tv_help);
        fixedWebView = get(R.id.fixed_wie_view);
        progressBar = get(R.id.progressbar);
        // Starts hidden; only onPageStarted makes it visible.
        progressBar.setVisibility(View.GONE);
        // The clients are attached before initWeburl runs, so the very first load already drives
        // the progress bar and the certificate handling.
        fixedWebView.setWebViewClient(new MyWebViewClient());
        fixedWebView.setWebChromeClient(new MyWebChromeClient());

        // The help text shows only when the local environment reports mainland China and the
        // channel name does not contain "google" anywhere; every other case hides it.
        if (LocalEnvUtil.isCN() && !BrowserConstants.channel.contains("google")) {
            tvHelp.setVisibility(View.VISIBLE);
        } else {
            tvHelp.setVisibility(View.GONE);
        }
        // The listener is set in both branches; a view set to GONE receives no taps, so it only
        // matters when the text is visible.
        tvHelp.setOnClickListener(this);

        initWeburl();
    }

    private void initWeburl() {
        // The system language code is upper-cased so the checks below compare against two-letter
        // capitals, e.g. "pt" becomes "PT" and selects the .com.br host.
        String lan = LanguageUtils.getSystemLanguage().getLanguage().toUpperCase();
        String region = "https://www.pelnemex.com/setting-test?device=android&isapp=1";

        // Any Chinese language code matches here; region then decides, so any zh user for whom
        // isMainlandChina() is false gets the .tw page rather than the .cn one.
        if (lan.contains("ZH")) {
            if (LocaleUtils.region.isMainlandChina()) {
                region = "https://www.pelnemex.cn/setting-test?device=android&isapp=1";
            } else {
                region = "https://www.pelnemex.tw/setting-test?device=android&isapp=1";
            }
        } else {
            // Languages with no case here, e.g. "IT" or "KO", fall to the default .com page, the
            // same value region already held before the switch.
            switch (lan) {
                case "FR":
                    region = "https://www.pelnemex.fr/setting-test?device=android&isapp=1";
                    break;
                case "PT":
                    region = "https://www.pelnemex.com.br/setting-test?device=android&isapp=1";
                    break;
                case "DE":
                    region = "https://www.pelnemex.de/setting-test?device=android&isapp=1";
                    break;
                case "JA":
                    region = "https://www.pelnemex.jp/setting-test?device=android&isapp=1";
                    break;
                case "ES":
                    region = "https://www.pelnemex.es/setting-test?device=android&isapp=1";
                    break;
                default:
                    region = "https://www.pelnemex.com/setting-test?device=android&isapp=1";
                    break;
            }
        }
        fixedWebView.loadUrl(region);
    }

    @Override
    public void onClick(View v) {
        // Back and help clicks both arrive here and are told apart only inside the callback; with
        // no callback set they are dropped.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_guide;
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Returning false lets the web view load every link itself, with no hand-off to other
         * apps.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用WebView加载显示url
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Only a channel exactly equal to "google" asks the user; every other channel,
            // including names that merely contain it, cancels the load at once with no dialog.
            if (BrowserConstants.channel.equals("google")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.key_account_error_ssl_alert);
                // Either button, or the back key below, answers the handler once, so the pending
                // load is resolved one way or the other.
                builder.setPositiveButton(R.string.permission_go_on, (dialog, which) -> {
                    handler.proceed();
                });
                builder.setNegativeButton(R.string.update_cancel, (dialog, which) -> {
                    handler.cancel();
                });
                // Back is caught on key-up and consumed, so closing the dialog this way still
                // cancels the handler rather than leaving it unanswered; key-down events return
                // false and pass through.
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
     * Holds video-related fields and media-player callbacks; of the WebChromeClient hooks it
     * overrides, only closing a window and console messages are logged.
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
            // Returning false marks the error as unhandled; a MediaPlayer that has this object as
            // its listener then calls its completion listener.
            return false;
        }

        // 视频加载完回调
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (xprogressvideo != null) {
                    xprogressvideo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.i(TAG, "onConsoleMessage");
            // Logs only that a message arrived, not its text, and keeps the base result.
            return super.onConsoleMessage(consoleMessage);
        }


    }

}
