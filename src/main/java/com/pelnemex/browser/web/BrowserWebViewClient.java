/*
 * Handles navigation events for the browser's WebView. Page start and finish go to the
 * BrowserPresenter, and each history update is stored through HistoryManager.
 * shouldOverrideUrlLoading(String) checks in turn for app schemes, an email hit-test, mailto
 * links, chosen http(s) hosts and any other non-http scheme. Each match launches an Intent or
 * reloads through the presenter; false comes back only for ordinary http(s) pages, so WebView
 * loads those itself. SSL errors always cancel the load, and form resubmissions are always resent.
 */
package com.pelnemex.browser.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnemex.browser.BrowserContext;
import com.pelnemex.browser.db.bean.HistoryWebInfo;
import com.pelnemex.browser.manager.HistoryManager;
import com.pelnemex.browser.presenter.browser.BrowserPresenter;

/**
 * WebViewClient类，处理WebView各种网络事件的回调
 *
 */
public class BrowserWebViewClient extends WebViewClient {

    private final String logTag = "MyWebViewClient";

    private BrowserPresenter presenter;

    public BrowserWebViewClient(BrowserPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    /**
     * 处理外部应用打开
     *
     * @param url
     * @return
     */
    private boolean isExternalAppUrl(String url) {
        return url.startsWith("vnd.") || url.startsWith("rtsp://")
                || url.startsWith("itms://") || url.startsWith("youku://")
                || url.startsWith("xlscheme://") || url.startsWith("itpc://");
    }

    /**
     * The body is empty, so this older error callback passes nothing to the presenter.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

    }

    /**
     * 创建发送邮件意图
     *
     * @return
     */
    public Intent createEmailIntent(Context context, String to, String subject, String body, String cc) {

        Intent mail = new Intent(Intent.ACTION_SEND);
        String[] recipients = new String[1];
        recipients[0] = to;
        mail.putExtra(Intent.EXTRA_EMAIL, recipients);
        mail.putExtra(Intent.EXTRA_TEXT, body);
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The cc address is wrapped in an array only when present; otherwise the extra is stored
        // as null.
        mail.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});

        // The message/rfc822 type limits the chooser to apps that handle email messages.
        mail.setType("message/rfc822");

        return mail;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling makes any page with a certificate error fail to load, without asking the
        // user.
        handler.cancel();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {

        super.doUpdateVisitedHistory(view, url, isReload);

        // A new entry is recorded on every call, reloads included, because isReload is not
        // checked; the name is the view's title at this moment.
        HistoryWebInfo item = new HistoryWebInfo();
        item.setLastVisitTime(System.currentTimeMillis());
        item.setHistoryUrl(url);
        item.setHistoryName(view.getTitle());

        HistoryManager.getInstance().addHistory(item);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        // Always resends the POST data without asking the user.
        resend.sendToTarget();
    }

    /**
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(logTag, "onPageFinished:url -->>" + url);
        if (presenter != null) {
            // Reports the finished URL, which after redirects can differ from the one given to
            // onPageStarted, and then the current title.
            presenter.handleUrlChanged(url);
            presenter.handleTitleChanged(view.getTitle());
        }

    }

    /**
     * 页面开始加载提示
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(logTag, "onPageStarted url:" + url);
        if (presenter != null) {
            // Runs for each page start, including redirect targets, so the presenter also sees
            // intermediate URLs.
            presenter.loadUrl(url);
        }
    }

    /**
     * 跳转拦截。
     *
     * @param view
     * @param request
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        Log.d(logTag, "shouldOverrideUrlLoading 2");

        // The base implementation passes the request URL to the String overload below, so both
        // entry points share its routing.
        return super.shouldOverrideUrlLoading(view, request);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(logTag, "shouldOverrideUrlLoading 1");
        // host is null for opaque URLs such as mailto: links; it is only dereferenced in the
        // http(s) branch.
        final String host = Uri.parse(url).getHost();
        Log.i(logTag, "shouldOverrideUrlLoading url:-->:" + url + "host:" + host);

        //处理其他应用
        if (isExternalAppUrl(url)) {
            Log.i(logTag, "shouldOverrideUrlLoading isExternalApplicationUrl");

            try {
                // NEW_TASK lets the intent start from a context that is not an Activity; any
                // failure, such as no app for the scheme, is printed and the URL is still reported
                // as handled.
                Intent in = new Intent("android.intent.action.VIEW", Uri.parse(url));
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BrowserContext.getContext().
                        startActivity(in);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

        //处理email
        if (view.getHitTestResult() != null &&
                view.getHitTestResult().getType() == WebView.HitTestResult.EMAIL_TYPE) {

            Log.i(logTag, "shouldOverrideUrlLoading EMAIL_TYPE");

            Intent emailIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url));
            emailIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                BrowserContext.getContext().startActivity(emailIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

        //处理mailto协议
        if (url.startsWith("mailto:")) {
            Log.i(logTag, "shouldOverrideUrlLoading mailto:");
            MailTo mailTo = MailTo.parse(url);
            Intent i = createEmailIntent(BrowserContext.getContext(),
                    mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(),
                    mailTo.getCc());
            try {
                BrowserContext.getContext().startActivity(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The current page is reloaded after the mail intent, whether or not that intent
            // started.
            view.reload();
            return true;
        }

        //二次调转
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            Log.i(logTag, "shouldOverrideUrlLoading 再次加载url:" + url);
            if (host.equals("www.baidu.com")) {
                presenter.handleUrlInput("https://m.baidu.com/");
            } else if (host.equals("www.youku.com")) {
                presenter.handleUrlInput(url);
            } else if (url.contains("imgur") || url.startsWith("intent://")) {
                presenter.handleUrlInput(url);
            } else {
                Log.i(logTag, "shouldOverrideUrlLoading进错了地方");
                // False lets WebView load every other http(s) URL in place.
                return false;
            }
            return true;
        } else {
            // 其他url，自己处理
            try {
                Log.i(logTag, "shouldOverrideUrl 其他 url 自己处理");
                // Any scheme not matched above, such as tel: or market:, goes to another app;
                // unlike the external-app branch, no NEW_TASK flag is added.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                BrowserContext.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e(logTag, "跳转去其他APP失败:" + e.getMessage());
            }
        }

        // Reached only when that launch throws; the URL is still consumed, so the page does not
        // change.
        return true;
    }
}
