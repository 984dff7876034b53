/*
 * Shows a policy page in a web view below a title bar, taking the title, URL and a link-blocking
 * flag from the launching Intent. onCreate sets transparent edge-to-edge system bars with dark
 * icons and then installs a listener that pads the root by the recorded insets. initView makes
 * both the back arrow and system back finish the activity, and initData loads the URL.
 * PolicyWebViewClient blocks link navigation when the flag is set, and on an SSL error it lets the
 * user choose to proceed or cancel.
 */
package com.pelnemex.account.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelnemex.account.base.StringIds;
import com.pelnemex.account.base.databinding.WxaccountActivityAccountPolicyBinding;
import com.pelnemex.mvvmframework.BaseViewBindingActivity;
import com.pelnemex.mvvmframework.util.StatusBarUtil;

import org.jetbrains.annotations.NotNull;

public class AccountPolicyActivity extends BaseViewBindingActivity<WxaccountActivityAccountPolicyBinding> {
    private String mTitle;
    private String mUrl;
    public static final String DISABLE_HYPER_LINK_KEY = "disable_hyper_link_key";
    public static final String TITLE_KEY = "title_key";
    public static final String URL_KEY = "url_key";

    @Override
    public void initVariables(@NotNull Intent intent) {
        // Missing extras leave the title and URL null; the flag defaults to false, so links are
        // followed unless the caller sets it.
        mTitle = intent.getStringExtra(TITLE_KEY);
        mUrl = intent.getStringExtra(URL_KEY);
        disableHyperLink = intent.getBooleanExtra(DISABLE_HYPER_LINK_KEY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bars are transparent in both light and dark modes. Light appearance is then set to true,
        // which requests dark icons to match the white status bar color set in initStatusBar.
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);
        super.onCreate(savedInstanceState);
        initWindowInsets();
    }

    /**
     * Padding the root by the recorded insets keeps the title bar and web view clear of system
     * bars and cutouts. Subclasses can override this to apply the padding elsewhere.
     */
    protected void onWindowInsetsApplied(Insets insets) {
        viewBinding.getRoot().setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    // insets 相关参数
    protected int insetsLeft = 0;
    protected int insetsTop = 0;
    protected int insetsRight = 0;
    protected int insetsBottom = 0;

    private void initWindowInsets() {
        // Cutout and system bar insets are combined. Because a side is stored only while it is
        // still 0, a first pass with top 0 then a pass with top 63 stores 63, and a later top of 0
        // leaves 63 in place. The insets are returned unchanged so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.getRoot(), (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(
                    WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.systemBars()
            );
            // 各边仅在尚未记录时保存 insets
            if (insetsLeft == 0) {
                insetsLeft = systemBars.left;
            }
            if(insetsTop == 0){
                insetsTop = systemBars.top;
            }
            if(insetsRight == 0){
                insetsRight = systemBars.right;
            }
            if(insetsBottom == 0){
                insetsBottom = systemBars.bottom;
            }
            onWindowInsetsApplied(Insets.of(insetsLeft,insetsTop,insetsRight,insetsBottom));
            return windowInsets;
        });
    }

    /**
     * Set in initVariables and read by PolicyWebViewClient on each navigation request.
     */
    private boolean disableHyperLink = false;

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public boolean isStatusBarDark() {
        return true;
    }

    @Override
    public boolean isFitSystem() {
        return true;
    }

    @Override
    public void initView() {
        viewBinding.ivLeft.setOnClickListener(leftListener);
        // INVISIBLE rather than GONE, so the right slot keeps its space and the title layout does
        // not shift.
        viewBinding.tvRight.setVisibility(View.INVISIBLE);
        viewBinding.tvTitle.setVisibility(View.VISIBLE);
        viewBinding.tvTitle.setText(mTitle);
        viewBinding.fwvWebView.setWebViewClient(new PolicyWebViewClient());
        viewBinding.fwvWebView.setWebChromeClient(new WebChromeClient());
        // Tied to this activity's lifecycle. System back finishes the screen rather than stepping
        // back through the web view's history.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithAnimation();
            }
        });
    }

    private void finishWithAnimation() {
        finish();
    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        viewBinding.fwvWebView.loadUrl(mUrl);
    }

    @Override
    public void initViewModel() {

    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithAnimation();
        }
    };

    public class PolicyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the web view on the current page, so tapped links do nothing.
            // Otherwise super's result lets the web view load the link itself.
            if (disableHyperLink) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The handler must receive proceed or cancel. The positive button proceeds; the
            // negative button, the back key and any other cancel all call cancel.
            final AlertDialog.Builder builder = new AlertDialog.Builder(AccountPolicyActivity.this);
            builder.setMessage("SSL Certificate Verification Failed");
            builder.setPositiveButton(StringIds.account_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(StringIds.account_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of back is consumed. It cancels the request and dismisses
                    // the dialog, and returning true stops default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Covers cancellation paths other than the buttons and back key. Button clicks dismiss
            // rather than cancel, so this does not fire after proceed.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
        }
    }

}
