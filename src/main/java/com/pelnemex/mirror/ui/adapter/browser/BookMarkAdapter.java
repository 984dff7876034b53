/*
 * Adapts a list of bookmark records to BookMarkItemDelegate rows, choosing each row's icon and
 * controlling whether it can be deleted. Calling setMode switches between the normal display and
 * delete mode and redraws the list. In delete mode, rows after the first six show a delete button
 * that removes the bookmark through BookMarkManager and drops it from the adapter's own items.
 */
package com.pelnemex.mirror.ui.adapter.browser;

import android.view.View;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BookMarkManager;
import com.pelnemex.browser.manager.WebIconCache;
import com.pelnemex.common.StringUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.browser.BookMarkItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;

public class BookMarkAdapter extends BaseListAdapter {

    /**
     * Display mode read by bindBookMark: 2 shows delete buttons on deletable rows, and any other
     * value, including the default 1, hides them.
     */
    private int mode = 1;

    @Override
    protected Class getDelegateClass() {
        return BookMarkItemDelegate.class;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 获取内置书签图标
     * key 必须是 web_original 转成 int
     *
     * @return 对应的ICON资源id
     */
    private int getBookMarkIcon(int keyOrder) {
        // Keys 1 to 12 each map to a fixed mipmap icon, so "3" gives the youku icon while 0, a
        // negative number or 13 and above falls back to the default icon.
        switch (keyOrder) {
            case 1:
                return R.mipmap.webicon_baidu;
            case 2:
                return R.mipmap.webicon_weibo;
            case 3:
                return R.mipmap.webicon_youku;
            case 4:
                return R.mipmap.webicon_bilibili;
            case 5:
                return R.mipmap.webicon_zhihu;
            case 6:
                return R.mipmap.webicon_iqiyi;
            case 7:
                return R.mipmap.webicon_google;
            case 8:
                return R.mipmap.webicon_youtube;
            case 9:
                return R.mipmap.webicon_twitter;
            case 10:
                return R.mipmap.webicon_facebook;
            case 11:
                return R.mipmap.webicon_vimeo;
            case 12:
                return R.mipmap.webicon_yahoo;
            default:
                return R.mipmap.webicon_default;
        }
    }

    protected void bindBookMark(int position, BookMarkItemDelegate vu) {
        BookMarkWebInfo info = (BookMarkWebInfo) getItem(position);
        // A numeric web_original selects a bundled icon resource; any other value is passed to
        // WebIconCache, which gives an icon path instead of a resource id.
        if (StringUtil.isNumeric(info.getWebOriginal())) {
            vu.setImage(getBookMarkIcon(Integer.valueOf(info.getWebOriginal())));
        } else {
            vu.setImage(WebIconCache.getInstance().getIconPath(info.getWebOriginal()));
        }
        vu.setText(info.getBookMarkName());
        // Positions 0 to 5 never get a delete button, so the first six bookmarks cannot be removed
        // from this list.
        if (position > 5) {
            boolean isDeleteMode = (mode == 2);
            vu.setDeleteVisible(isDeleteMode);
            // The listener is reset on every bind so a recycled row deletes the bookmark it
            // currently shows, captured as info.
            vu.mImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除该项书签
                    BookMarkManager.getInstance().removeBookmark(info);
                    // The bookmark is removed from the manager first and then from the list in
                    // memory, and the refresh redraws the rows without it.
                    getItems().remove(info);
                    notifyDataSetChanged();
                }
            });
        } else {
            vu.setDeleteVisible(false);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Refreshing rebinds every visible row, so the delete buttons appear or disappear at once.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindBookMark(position, (BookMarkItemDelegate) vu);
    }
}
