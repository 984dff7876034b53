/*
 * Shows the browser home page as a grid of bookmarks, with a built-in default set followed by the
 * caller's list, and reports a tapped bookmark to the ViewCallback. The adapter's mode drives
 * touch handling. In mode 1, taps open bookmarks, and a long press switches to mode 2 if the grid
 * holds more than the defaults. In any other mode the touch listener swallows gestures until a
 * full press and release returns the grid to mode 1. initWidget must run before refreshGridView,
 * which does nothing until the adapter exists.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.browser.BookMarkAdapter;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mvpframe.view.BaseDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragmentDelegate extends BaseDelegate {
    private final String TAG = "HomeFragmentDelegate";
    GridView mBookMarkGV;
    BookMarkAdapter mAdapter;
    /**
     * Records that an ACTION_DOWN was seen outside mode 1, so only a release that follows its own
     * press ends mode 2. Trace: the long press that enters mode 2 began in mode 1, so its release
     * finds this false and the grid stays in mode 2. The next tap sets it on DOWN and switches to
     * mode 1 on UP.
     */
    boolean isPress = false;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_browser_home;
    }

    /**
     * Builds a new list on every call, based on the default locale's language: six entries for
     * Chinese, otherwise five or six depending on the build channel constant. The long-press check
     * and refreshGridView both call it, so they agree on how many defaults lead the grid.
     */
    private List<BookMarkWebInfo> initDefaultWebInfo(){

        List<BookMarkWebInfo> bookMarkWebInfos = new ArrayList<>();

        if ("zh".equals(Locale.getDefault().getLanguage())) {
            BookMarkWebInfo loadingInfo = new BookMarkWebInfo();
            loadingInfo.setWebIndex(0);
            loadingInfo.setBookMarkUrl("www.baidu.com");
            loadingInfo.setBookMarkName("百度");
            loadingInfo.setWebOriginal("1");
            bookMarkWebInfos.add(loadingInfo);
            BookMarkWebInfo loadingInfo2 = new BookMarkWebInfo();
            loadingInfo2.setWebIndex(1);
            loadingInfo2.setBookMarkUrl("www.weibo.com");
            loadingInfo2.setBookMarkName("新浪微博");
            loadingInfo2.setWebOriginal("2");
            bookMarkWebInfos.add(loadingInfo2);
            BookMarkWebInfo loadingInfo3 = new BookMarkWebInfo();
            loadingInfo3.setWebIndex(2);
            loadingInfo3.setBookMarkUrl("www.youku.com");
            loadingInfo3.setBookMarkName("优酷");
            loadingInfo3.setWebOriginal("3");
            bookMarkWebInfos.add(loadingInfo3);
            BookMarkWebInfo loadingInfo4 = new BookMarkWebInfo();
            loadingInfo4.setWebIndex(3);
            loadingInfo4.setBookMarkUrl("www.bilibili.com");
            loadingInfo4.setBookMarkName("哔哩哔哩");
            loadingInfo4.setWebOriginal("4");
            bookMarkWebInfos.add(loadingInfo4);
            BookMarkWebInfo loadingInfo5 = new BookMarkWebInfo();
            loadingInfo5.setWebIndex(4);
            loadingInfo5.setBookMarkUrl("www.zhihu.com");
            loadingInfo5.setBookMarkName("知乎");
            loadingInfo5.setWebOriginal("5");
            bookMarkWebInfos.add(loadingInfo5);
            BookMarkWebInfo loadingInfo6 = new BookMarkWebInfo();
            loadingInfo6.setWebIndex(5);
            loadingInfo6.setBookMarkUrl("www.iqiyi.com");
            loadingInfo6.setBookMarkName("爱奇艺");
            loadingInfo6.setWebOriginal("6");
            bookMarkWebInfos.add(loadingInfo6);
            return bookMarkWebInfos;
        }else{
            BookMarkWebInfo loadingInfo = new BookMarkWebInfo();
            loadingInfo.setWebIndex(0);
            loadingInfo.setBookMarkUrl("www.google.com");
            loadingInfo.setBookMarkName("Google");
            loadingInfo.setWebOriginal("7");
            bookMarkWebInfos.add(loadingInfo);
            // When this entry is skipped, web index 1 is missing and the remaining entries keep
            // indices 2 to 5.
            if(!"google".equals(BrowserConstants.CHANNEL)) {
                BookMarkWebInfo loadingInfo2 = new BookMarkWebInfo();
                loadingInfo2.setWebIndex(1);
                loadingInfo2.setBookMarkUrl("www.youtube.com");
                loadingInfo2.setBookMarkName("Youtebe");
                loadingInfo2.setWebOriginal("8");
                bookMarkWebInfos.add(loadingInfo2);
            }
            BookMarkWebInfo loadingInfo3 = new BookMarkWebInfo();
            loadingInfo3.setWebIndex(2);
            loadingInfo3.setBookMarkUrl("www.twitter.com");
            loadingInfo3.setBookMarkName("Twitter");
            loadingInfo3.setWebOriginal("9");
            bookMarkWebInfos.add(loadingInfo3);
            BookMarkWebInfo loadingInfo4 = new BookMarkWebInfo();
            loadingInfo4.setWebIndex(3);
            loadingInfo4.setBookMarkUrl("www.facebook.com");
            loadingInfo4.setBookMarkName("FaceBook");
            loadingInfo4.setWebOriginal("10");
            bookMarkWebInfos.add(loadingInfo4);
            BookMarkWebInfo loadingInfo5 = new BookMarkWebInfo();
            loadingInfo5.setWebIndex(4);
            loadingInfo5.setBookMarkUrl("www.vimeo.com");
            loadingInfo5.setBookMarkName("Vimeo");
            loadingInfo5.setWebOriginal("11");
            bookMarkWebInfos.add(loadingInfo5);
            BookMarkWebInfo loadingInfo6 = new BookMarkWebInfo();
            loadingInfo6.setWebIndex(5);
            loadingInfo6.setBookMarkUrl("www.yahoo.com");
            loadingInfo6.setBookMarkName("Yahoo");
            loadingInfo6.setWebOriginal("12");
            bookMarkWebInfos.add(loadingInfo6);
            return bookMarkWebInfos;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mBookMarkGV = get(R.id.gv_bookmark);
        mAdapter = new BookMarkAdapter();
        mBookMarkGV.setAdapter(mAdapter);
        mBookMarkGV.setClickable(false);
        mBookMarkGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In mode 1 the item at the tapped position goes to the callback; in any other
                // mode the tap only returns the grid to mode 1.
                if (mAdapter.getMode() == 1) {
                    if (mCallback != null) {
                        mCallback.execute(mAdapter.getItem(position));
                    }
                } else {
                    mAdapter.setMode(1);
                }
            }
        });
        mBookMarkGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Mode 2 is entered only when the grid holds more items than the defaults. On the
                // "google" channel there are five defaults, so one stored bookmark gives a count of
                // six. Returning false leaves the press unhandled by this listener.
                if (mAdapter.getMode() == 2 || mAdapter.getCount() <= initDefaultWebInfo().size()) {
                    return false;
                }
                mAdapter.setMode(2);
                return true;
            }
        });


        mBookMarkGV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In mode 1 every event goes to the grid as usual. Otherwise every event gets
                // past this check.
                if (mAdapter.getMode() == 1) {
                    return false;
                }
                // Returning true below consumes each event, so while not in mode 1 the grid's own
                // touch handling does not run and it neither scrolls nor reports item clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPress = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isPress) {
                            isPress = false;
                            mAdapter.setMode(1);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void refreshGridView(List<BookMarkWebInfo> list) {
        if (mAdapter == null) {
            return;
        }
        // Clearing and then adding the defaults before the caller's list keeps the defaults in the
        // first positions, which the long-press count check relies on. Example: with a Chinese
        // locale and three saved bookmarks the grid holds nine items, and since 9 > 6 a long press
        // can enter mode 2.
        mAdapter.getItems().clear();
        mAdapter.addItems(initDefaultWebInfo());
        mAdapter.addItems(list);
        mAdapter.notifyDataSetChanged();
    }
}
