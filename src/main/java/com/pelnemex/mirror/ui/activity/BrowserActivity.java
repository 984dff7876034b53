/*
 * Runs an in-app web browser whose screen switches between three modes held in currentModel: 1
 * search, 2 home, 3 web page. Clicks, text changes, focus and key events from the view delegate
 * all end in changeModel, which records the mode being left so search can return to it, or in
 * presenter calls that load URLs, fetch keyword suggestions and add or remove bookmarks. Results
 * come back through the BrowserView callbacks (page start and finish, title, progress, bookmarks,
 * fullscreen video, downloads). Those callbacks act on the WebView of the delegate's web fragment,
 * which is looked up fresh each time and may be null. Posted work runs through a main-looper
 * handler.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BrowserManager;
import com.pelnemex.browser.ui.widget.FixedWebView;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.presenter.browser.BrowserPresenter;
import com.pelnemex.mirror.presenter.browser.BrowserView;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.browser.BrowserDelegate;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器主页面 三种模式，首页，搜索，网页
 */
public class BrowserActivity extends BaseActivity<BrowserDelegate> implements BrowserView {
    private final String tag = "BrowserActivity";
    /**
     * Written only by changeModel, just before the switch; back and cancel in search mode return
     * here, e.g. home(2) → search(1) leaves 2, web(3) → search leaves 3.
     */
    private int previousModel;//上一个状态 模式
    /**
     * Starts at 0 and is set to 2 in bindEventListener without going through changeModel, so no
     * view switch or previousModel update happens for the first mode.
     */
    private int currentModel;//当前模式 1 搜索 2 首页 3 网页
    BrowserPresenter presenter;
    InputMethodManager inputMethodManager;

    /*全屏播放的状态标记和视图*/
    boolean customViewShowing;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected Class getDelegateClass() {
        return BrowserDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        inputMethodManager = (InputMethodManager) getSystemService(BrowserActivity.this.INPUT_METHOD_SERVICE);
        presenter = new BrowserPresenter(this);
        mViewDelegate.setBrowserPresenter(presenter.getBrowserPresenter());
        // Bookmarks from the home list that are null or have an empty URL are ignored; otherwise
        // the screen enters web mode and the URL is loaded.
        mViewDelegate.setHomeFragmentViewCallback(new ViewCallback<BookMarkWebInfo>() {
            @Override
            public void execute(BookMarkWebInfo bookMarkWebInfo) {
                Log.d(tag, "HomeFragmentViewCallback execute!!");
                if (bookMarkWebInfo != null && !TextUtils.isEmpty(bookMarkWebInfo.getBookMarkUrl())) {
                    Log.d(tag, "HomeFragmentViewCallback execute!!!!");
                    changeModel(3);
                    presenter.loadUrl(bookMarkWebInfo.getBookMarkUrl());
                }
            }
        });

        mViewDelegate.setFragmentManager(getSupportFragmentManager());
        currentModel = 2;
        mViewDelegate.setCallback(new ViewCallback<View>() {
            @Override
            public void execute(View view) {
                //点击事件处理
                switch (view.getId()) {
                    case R.id.iv_draw://画布
                        if (mViewDelegate == null) return;
                        mViewDelegate.goToDrawModel();
                        break;
                    // The back arrow depends on the mode: home finishes the activity, search hides
                    // the keyboard and returns to the previous mode, and web returns home and
                    // wipes the WebView history.
                    case R.id.iv_back_activity:
                        //从不同的状态 返回不同的状态
                        // 1 从首页 退出 model
                        if (currentModel == 2) {
                            finishWithAnimation();
                        }
                        // 2 从搜索 返回上一个模式
                        else if (currentModel == 1) {
                            if (mViewDelegate == null || mViewDelegate.getEditText() == null)
                                return;
                            hideKeyboard();
                            changeModel(previousModel);
                        } else if (currentModel == 3) {//3 从web 页 回首页
                            changeModel(2);
                            clearHistory();//清空历史记录
                        }
                        break;
                    case R.id.iv_cancel://清空输入文本
                        if (mViewDelegate == null || mViewDelegate.getEditText() == null)
                            return;
                        mViewDelegate.getEditText().setText("");
                        break;
                    case R.id.tv_cancel://从搜索 返回上一个模式
                        if (mViewDelegate == null || mViewDelegate.getEditText() == null)
                            return;
                        hideKeyboard();
                        changeModel(previousModel);
                        break;
                    case R.id.iv_forward:
                        goForward();
                        break;
                    case R.id.iv_back:
                        goBack();
                        break;
                    case R.id.iv_refresh://刷新
                        Log.d(tag, "iv_refresh");
                        WebView webView = getCurrentWebView();
                        if (webView == null) return;
                        Log.d(tag, "iv_refresh getWebUrl():" + getCurrentUrl());
                        // Refresh loads the current URL again instead of calling reload.
                        webView.loadUrl(getCurrentUrl());//重新加载已加载的url
                        break;
                    case R.id.iv_home: //归位到首页
                        changeModel(2);
                        clearHistory();//清空历史记录
                        break;
                    case R.id.iv_mark:
                        // Bookmark toggling works only in web mode; the icon's selected state,
                        // kept by setMarkImageSelected, decides between add and remove.
                        if (currentModel != 3) return;

                        if (!view.isSelected()) { //添加书签
                            presenter.addBookmark();
                        } else {//删除书签
                            presenter.removeBookmark();
                        }
                        break;
                    case R.id.iv_mirror:
                        startActivity(new Intent(BrowserActivity.this, MirrorCastActivity.class));
                        break;
                }
            }
        });

        //输入框监听器-搜索
        mViewDelegate.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String query = s.toString();
                //查询建议
                if (TextUtils.isEmpty(query) || URLUtil.isHttpUrl(query) || URLUtil.isHttpsUrl(query)) {
                    onHotKeywords(new ArrayList<String>());//显示空的
                } else {
                    if (currentModel != 1)
                        return;

                    if (query.length() > 50) {
                        return;
                    } else {
                        presenter.fetchHotKeywords(query);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //输入框焦点监听器
        mViewDelegate.setTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获取焦点全选输入框内容
                    if (currentModel == 3 && mViewDelegate != null && mViewDelegate.getEditText() != null) {
                        // On focus in web mode the box, which otherwise shows the page title, is
                        // filled with the URL, and select-all is posted 10 ms later instead of
                        // running at once.
                        mViewDelegate.getEditText().setText(getCurrentUrl());
                        Log.d(tag, "TTTTTT 全选");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mViewDelegate == null || mViewDelegate.getEditText() == null)
                                    return;
                                mViewDelegate.getEditText().selectAll();
                            }
                        }, 10);
                    }
                    // Switching to search after setText means the text change fired by setText
                    // still sees the old mode.
                    changeModel(1);
                }
            }
        });

        //软键盘隐藏监听
        mViewDelegate.setTextKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(tag, "keyEvent.getKeyCode():" + event.getKeyCode());
                if (mViewDelegate == null || mViewDelegate.getEditText() == null)
                    return false;
                // Enter (on key-down) hides the keyboard, loads the typed text through the
                // presenter and enters web mode. With no WebView yet, the mode switches before the
                // load; otherwise it switches after.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // One load per press: the key-up is consumed but loads nothing.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    hideKeyboard();

                    WebView wv = getCurrentWebView();
                    //1 为空时 加载url-》切换到web模式
                    if (wv == null) {
                        changeModel(3);
                        presenter.loadUrl(mViewDelegate.getEditText().getText().toString());
                    } else {
                        //2 不为空 加载url-》切换到web模式
                        presenter.loadUrl(mViewDelegate.getEditText().getText().toString());
                        changeModel(3);
                    }
                    return true;
                }
                // Other keys are not consumed, so the edit text handles them normally.
                return false;
            }
        });

        // Choosing a search suggestion enters web mode, hides the keyboard and loads that URL.
        mViewDelegate.setSearchFragmentViewCallback(new ViewCallback<String>() {
            @Override
            public void execute(String url) {
                changeModel(3);
                hideKeyboard();
                presenter.loadUrl(url);
            }
        });
    }


    /**
     * Sets the window's soft-input state to always hidden and also hides any open keyboard through
     * the edit text's window token; does nothing without an edit text.
     */
    private void hideKeyboard() {
        if (mViewDelegate == null || mViewDelegate.getEditText() == null) return;
        getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethodManager.hideSoftInputFromWindow(mViewDelegate.getEditText()
                .getWindowToken(), 0);
    }

    /**
     * Null when the delegate or its web fragment is missing, so every caller checks the result
     * before use.
     */
    private FixedWebView getCurrentWebView() {
        return (mViewDelegate != null && mViewDelegate.getWebFragment() != null) ? mViewDelegate.getWebFragment().getWebView() : null;
    }

    /**
     * Bound to the main looper, so runnables posted here, such as keyword results and delayed
     * loads, touch views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
    };

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }


    /**
     * With no back history the back button is disabled instead; it is enabled again by
     * refreshGoBackForward.
     */
    public void goBack() {
        WebView webView = getCurrentWebView();
        if (webView == null) return;
        if (webView.canGoBack())
            webView.goBack();
        else {
            mViewDelegate.setBackClickable(false);
        }
    }

    /**
     * Mirrors goBack: with no forward history the forward button is disabled.
     */
    public void goForward() {
        WebView webView = getCurrentWebView();
        if (webView == null) return;
        if (webView.canGoForward()) {
            webView.goForward();
        } else {
            mViewDelegate.setForwardClickable(false);
        }
    }

    @Override
    public void onRequestClose() {
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void onHomeRequested() {
        changeModel(2);
    }

    /**
     * This and the two getters below return null while no WebView exists.
     */
    @Override
    public String getPageTitle() {
        WebView webView = getCurrentWebView();
        return (webView != null) ? webView.getTitle() : null;
    }

    @Override
    public String getCurrentUrl() {
        WebView webView = getCurrentWebView();
        return (webView != null) ? webView.getUrl() : null;
    }

    @Override
    public String getPageOrigin() {
        WebView webView = getCurrentWebView();
        return (webView != null) ? webView.getOriginalUrl() : null;
    }

    /**
     * Waits 100 ms, then loads the URL into the current WebView and marks the bookmark icon if
     * BrowserManager holds a bookmark for that exact URL. The load is dropped if the WebView is
     * gone by then.
     */
    @Override
    public void onUrlChanged(final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "loadUrl:" + url);
                WebView wv = getCurrentWebView();
                if (wv == null) return;
                wv.loadUrl(url);

                if (mViewDelegate != null) {//更新状态
                    mViewDelegate.setMarkImageSelected(BrowserManager.getInstance().getBookMark(url) != null);
                }
            }
        }, 100);
    }

    /**
     * Shows the bookmark-removed toast, clears the bookmark icon and reloads the home list from
     * BrowserManager.
     */
    @Override
    public void onBookmarkOpened(BookMarkWebInfo bookMarkWebInfo) {
        Toast.makeText(this, R.string.bookmark_remove_suc, Toast.LENGTH_SHORT).show();
        if (mViewDelegate != null) {
            mViewDelegate.setMarkImageSelected(false);

            if (mViewDelegate.getHomeFragment() != null) {
                mViewDelegate.getHomeFragment().updateHomeList(BrowserManager.getInstance().getBookMarks());
            }
        }
    }

    /**
     * Shows the bookmark-added toast, selects the icon and reloads the home list so the new
     * bookmark appears.
     */
    @Override
    public void onBookmarkAdded(BookMarkWebInfo bookMarkWebInfo) {
        Toast.makeText(this, R.string.bookmark_add_suc, Toast.LENGTH_SHORT).show();
        if (mViewDelegate != null) {
            mViewDelegate.setMarkImageSelected(true);

            if (mViewDelegate.getHomeFragment() != null) {
                mViewDelegate.getHomeFragment().updateHomeList(BrowserManager.getInstance().getBookMarks());
            }
        }
    }

    /**
     * Always posts to the main thread before updating the search fragment, so it may be called
     * from any thread; an empty list clears the suggestions.
     */
    @Override
    public void onHotKeywords(final List list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewDelegate != null && mViewDelegate.getSearchFragment() != null) {
                    mViewDelegate.getSearchFragment().setKeywordList(list);
                }
            }
        });
    }

    /**
     * Acts only in web mode and while the activity is not destroyed; any exception from the icon
     * or button update is swallowed.
     */
    @Override
    public void onPageStarted(String url) {
        Log.d(tag, "notifyPageStart url:" + url);
        if (!isDestroyed() && currentModel == 3) {
            try {
                mViewDelegate.setMarkImageSelected(BrowserManager.getInstance().getBookMark(url) != null);
                refreshGoBackForward();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        Log.d(tag, "notifyPageFinished url:" + url);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are flushed to storage. This runs before the mode check, so it happens in every
        // mode.
        cookieManager.flush();
        if (currentModel != 3)
            return;

        // Back/forward buttons are synced to the history only in web mode.
        refreshGoBackForward();
    }

    @Override
    public void onReceivedTitle(String title) {
        if (mViewDelegate == null || mViewDelegate.getEditText() == null)
            return;
        // Titles are ignored in home and search mode so they don't overwrite what the user is
        // typing; any other mode value, including 3, lets them through.
        if (currentModel == 2 || currentModel == 1) {
            return;
        }

        //内容替换到url 输入框
        Log.d(tag, "notifyTitle selection:" + mViewDelegate.getEditText().getSelectionStart());
        // The title replaces the box text only when getSelectionStart is not -1, i.e. the text has
        // a cursor or selection.
        if (mViewDelegate.getEditText().getSelectionStart() != -1) {
            mViewDelegate.getEditText().setText(title);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (mViewDelegate == null)
            return;
        mViewDelegate.setWebProgress(progress);
    }

    /**
     * Stores the video view and its callback, hides the WebView (INVISIBLE keeps its layout),
     * forces landscape, and fills the video layout with the video view with navigation and status
     * bars hidden. With JavaScript on, it injects a script that calls
     * _VideoEnabledWebView.notifyVideoEnd() once the page's first video element fires 'ended'. Any
     * failure is only logged.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.i(tag, "onShowCustomView" + customViewShowing);
        try {
            customViewShowing = true;
            customView = view;
            customViewCallback = callback;
            FixedWebView wv = getCurrentWebView();
            if (wv != null) {
                wv.setVisibility(View.INVISIBLE);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (mViewDelegate.getVideoPlayerLayout() != null) {
                mViewDelegate.getVideoPlayerLayout().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                mViewDelegate.getVideoPlayerLayout().addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mViewDelegate.getVideoPlayerLayout().setVisibility(View.VISIBLE);
            }

            if (wv != null && wv.getSettings().getJavaScriptEnabled()) {
                // notify when the video finishes playing
                String js = "javascript:"
                        + "_ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video !== undefined) {";
                js += "function _ytrp_html5_video_ended() {";
                js += "_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);";
                js += "_VideoEnabledWebView.notifyVideoEnd();";//JS bridge callback
                js += "}";
                js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                js += "}";
                wv.loadUrl(js);
            }

            Log.i(tag, "onShowCustomView end" + customViewShowing);
        } catch (Exception e) {
            Logger.e("全屏出错！！");
        }
    }

    /**
     * Undoes onShowCustomView step by step: restores system UI, hides and empties the video
     * layout, shows the WebView, returns to portrait, tells the WebChromeClient callback the view
     * is hidden, then clears the stored state.
     */
    @Override
    public void exitFullScreen() {
        try {
            Log.i(tag, "onHideCustomView :" + customViewShowing);
            if (customViewShowing) {
                if (mViewDelegate.getVideoPlayerLayout() != null) {
                    mViewDelegate.getVideoPlayerLayout().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mViewDelegate.getVideoPlayerLayout().setVisibility(View.GONE);
                    try {
                        mViewDelegate.getVideoPlayerLayout().removeView(customView);
                    } catch (Exception e) {
                        Logger.e("切换正常屏 移除view 错误");
                    }
                }

                FixedWebView wv = getCurrentWebView();
                if (wv != null) {
                    wv.setVisibility(View.VISIBLE);
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (customViewCallback != null)
                    customViewCallback.onCustomViewHidden();


                customViewShowing = false;
                customView = null;
                customViewCallback = null;
            }

            Log.i(tag, "onHideCustomView end:" + customViewShowing);
        } catch (Exception e) {
            Logger.e("取消全屏出错");
        }
    }

    /**
     * A request for a new window gets the current WebView itself, so pop-ups load in the same
     * view; with no WebView the message is never sent back.
     */
    @Override
    public void onCreateWindow(Message resultMsg) {
        FixedWebView wv = getCurrentWebView();

        if (wv == null) return;
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(wv);
        resultMsg.sendToTarget();
    }

    /**
     * Does nothing when there is no delegate or the mode is unchanged, so repeated calls can't
     * overwrite previousModel with the current mode. Leaving search first drops the edit text's
     * focus.
     */
    public void changeModel(int state) {
        if (mViewDelegate == null) return;
        if (currentModel != state) {
            if (currentModel == 1) {
                mViewDelegate.missEditTextFocus();
            }
        } else {
            return;
        }
        Log.d(tag, "changeModel state:" + state);
        previousModel = currentModel;
        mViewDelegate.changeViewModel(state);
        currentModel = state;
    }

    /**
     * This shows the top and bottom bars with animation; hideMenu hides them.
     */
    @Override
    public void onFullScreenChanged() {
        if (mViewDelegate == null) return;
        mViewDelegate.showTopBottomWithAnimation(true);
    }

    @Override
    public void hideMenu() {
        if (mViewDelegate == null) return;
        mViewDelegate.showTopBottomWithAnimation(false);
    }

    /**
     * 处理下载请求
     *
     * @param url                文件 URL
     * @param userAgent          浏览器 userAgent
     * @param contentDisposition 文件 Content-Disposition
     * @param mimetype           文件 mimetype
     * @param contentLength      文件 大小
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        //用户点击了下载，打开系统浏览器，进行下载
        Uri uri = Uri.parse(url);
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; when none exists
        // the request is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(tag, "no activity to handle download url:" + url);
        }
    }

    public void clearHistory() {
        WebView wv = getCurrentWebView();
        if (wv == null) return;

        wv.clearHistory();
    }

    /**
     * Enables back and forward buttons to match the WebView's history, undoing what goBack and
     * goForward disabled.
     */
    private void refreshGoBackForward() {
        Log.d(tag, "refreshGoBackForward");
        WebView webView = getCurrentWebView();
        if (webView == null) return;
        mViewDelegate.setBackClickable(webView.canGoBack());
        mViewDelegate.setForwardClickable(webView.canGoForward());
    }

    /**
     * System back leaves the activity in every mode; finishWithAnimation adds the slide-out
     * transition after the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    /**
     * Releases the drawing fragment after the base destroy; failures are printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mViewDelegate != null) {
                mViewDelegate.releaseDrawFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        //只要 或互传 已连接设备 或 声网推流，则隐藏该按钮
        if (CastClientRegistry.getClients().size() > 0 || AgoraState.isStreaming) {
            mViewDelegate.iv_mirror.setVisibility(View.GONE);
        } else {
            mViewDelegate.iv_mirror.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }
}
