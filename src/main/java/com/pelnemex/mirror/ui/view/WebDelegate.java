/*
 * Builds a screen with a back button, a title and a WebView, and runs a two-way bridge between the
 * page and the app. initWidget finds the views, installs the page and chrome clients, tags the
 * user agent and exposes this object to page scripts as "android". loadUrl records the requested
 * host before loading. The page then calls jsCallAndroidArgs with a JSON action: "endLoading"
 * sends the current user info back into the page, and "share" opens the system send flow. File
 * inputs in the page open the system image picker.
 */
package com.pelnemex.mirror.ui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.ui.widget.FixedWebView;
import com.pelnemex.mirror.util.MainThreadHandler;
import com.pelnemex.mirror.util.UiConstants;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;

public class WebDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = "WebDelegate";

    public FixedWebView webview;
    public ProgressBar progressbar;

    ImageView back_iv;
    TextView title_tv;

    /**
     * When true, onReceivedTitle leaves the title view alone, so page titles are never shown.
     */
    boolean isTitleEmpty = false;

    /**
     * Host of the last URL passed to loadUrl; the "endLoading" handler checks the page's current
     * host against it before sending user data.
     */
    private String pageHost;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        // Page titles fill the title view only while it is empty, so a non-empty text set here or
        // through setTitle takes priority over the page's own title.
        title_tv.setText(R.string.menu_help);

        webview = get(R.id.webview);
        progressbar = get(R.id.progressbar);

        get(R.id.iv_back).setOnClickListener(this);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        String userAgent = webview.getSettings().getUserAgentString();
        // The suffix is appended with no separator, so pages can spot the app by the user agent
        // ending in "mirror".
        webview.getSettings().setUserAgentString(userAgent + "mirror");
        webview.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here jsCallAndroidArgs, can be called by the
        // page as android.<method>.
        webview.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void jsCallAndroidArgs(String json) {
        Logger.d(TAG, "jsCallAndroidArgs:" + json);
        String action = JsonUtils.getString(json, "action");
        String data = JsonUtils.getString(json, "data");
        if (action.equals("endLoading")) {
            // User info is serialized here and spliced unquoted into the script as the JSON object
            // argument of callJS('initPage', ...).
            String userStr = GsonUtils.toJson(UserManager.getInstance().getUserInfo());

            MainThreadHandler.getInstance().post(() -> {
                // String.valueOf turns a null URL into the text "null" before parsing. If the page
                // has since moved to a different host than the one given to loadUrl, the hosts
                // differ and nothing is sent.
                if (TextUtils.equals(pageHost, Uri.parse(String.valueOf(webview.getUrl())).getHost()))
                    webview.evaluateJavascript("javascript:callJS('initPage'," + userStr + ")", value -> Logger.d(TAG, "ValueCallback:" + value));
            });
        }

        if (action.equals("share")) {
            String type = JsonUtils.getString(data, "type");
            String title = JsonUtils.getString(data, "title");
            String link = JsonUtils.getString(data, "url");

            // Plain-text ACTION_SEND carrying the link from data.url is started directly, so the
            // system chooses the receiving app.
            Intent intent = new Intent();//创建意图对象
            intent.setAction(Intent.ACTION_SEND);
            //添加内容
            intent.putExtra(Intent.EXTRA_TEXT, link);
            intent.setType("text/plain");
            getActivity().startActivity(intent);
        }
    }

    public void loadUrl(String url){
        // The host is stored even when the WebView does not exist yet, but then nothing loads, so
        // call this after initWidget.
        pageHost = Uri.parse(url).getHost();
        if (webview != null)
            webview.loadUrl(url);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView instead of passing it to
            // other apps.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar stays visible from page start to page finish; it gets no progress values
            // because onProgressChanged is empty.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressbar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The warning dialog appears only when UiConstants.defaultText equals "google"; in
            // every other case the request is cancelled at once.
            if(UiConstants.defaultText.equals("google")){
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());//对话框提示框
                b.setMessage(R.string.key_account_error_ssl_alert);
                b.setPositiveButton(R.string.permission_go_on, (dialog, which) -> handler.proceed());
                b.setNegativeButton(R.string.update_cancel, (dialog, which) -> handler.cancel());
                b.setOnKeyListener((dialog, keyCode, event) -> {
                    // Reacting only on ACTION_UP makes one back press cancel once, not once for
                    // the press and again for the release.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                });
                AlertDialog alertDialog = b.create();
                alertDialog.show();
                // Covers dialog cancels that bypass both buttons and the key listener.
                alertDialog.setOnCancelListener(dialog -> handler.cancel());
            }else {
                handler.cancel();
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private View videoViewContainer;
        private boolean isVideoFullscreen;
        private CustomViewCallback videoViewCallback;
        private View xprogressvideo;

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Reaching the end of playback is handled the same way as leaving a custom
            // (fullscreen) view.
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Fills the title from the page only when titles are not suppressed and the view is
            // still empty.
            if (!isTitleEmpty && TextUtils.isEmpty(title_tv.getText().toString()))
                title_tv.setText(title);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (xprogressvideo != null) {
                    xprogressvideo.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.i(TAG, "onConsoleMessage：" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is kept so code handling the picker result can hand the chosen URIs
            // back. Returning true tells WebView the app now owns this callback.
            mFilePathCallback = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }


    private void openImageChooserActivity() {
        openFileManager();
    }


    /**
     * Request code used when starting the image picker; the hosting activity's result handler sees
     * this value.
     */
    public static final int OPEN_FILE = 1;

    private void openFileManager() {
        Logger.d(TAG, "openFileManager");
        // Picks from external image storage only, whatever types the page's file input accepts.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, OPEN_FILE);
    }
    public ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mValueCallback;

    @Override
    public void onClick(View v) {
        // Clicks are forwarded to the callback set on BaseDelegate and dropped if none is set.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    public void setTitle(int titleId) {
        if (title_tv != null)
            title_tv.setText(titleId);
    }


    public void setTitleEmpty(boolean isTitleEmpty) {
        this.isTitleEmpty = isTitleEmpty;
    }


    public void setTitle(String title) {
        if (title_tv != null)
            title_tv.setText(title);
    }
}
