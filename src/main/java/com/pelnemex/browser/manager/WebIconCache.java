/*
 * Remembers one saved favicon file per URL host. The map is filled from the LitePal table when the
 * singleton is first requested; saveIcon writes a new PNG into the app cache directory, records
 * its path in the map and persists a matching row. Lookups read only the map, so they never hit
 * the database or the disk.
 */
package com.pelnemex.browser.manager;

import android.graphics.Bitmap;

import com.pelnemex.browser.BrowserContext;
import com.pelnemex.browser.db.bean.WebIconInfo;
import com.pelnemex.browser.util.BitmapUtil2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class WebIconCache {
    private Map<String, String> iconPaths = new HashMap<>();

    private void loadIcons() {
        List<WebIconInfo> webIcons= DataSupport.findAll(WebIconInfo.class);
        for(WebIconInfo webIcon:webIcons){
            iconPaths.put(webIcon.getUrlHost(),webIcon.getIconPath());
        }
    }

    public void saveIcon(String urlhost ,Bitmap bitmap){
        if (!BrowserContext.getContext().getCacheDir().exists()) return;
        // Only the first icon for a host is kept; later bitmaps for the same host are ignored and
        // no file is written.
        if(!iconPaths.containsKey(urlhost)){
            // The file is named after the current time in milliseconds, so each call gets its own
            // file unless two calls fall in the same millisecond.
            File tmp = new File(BrowserContext.getContext().getCacheDir(), System.currentTimeMillis() + ".png");
            BitmapUtil2.saveBitmap(bitmap, tmp.getAbsolutePath());
            iconPaths.put(urlhost,tmp.getAbsolutePath());
            WebIconInfo info = new WebIconInfo();
            info.setIconPath(tmp.getAbsolutePath());
            info.setUrlHost(urlhost);
            info.save();
        }
    }

    public String getIconPath(String urlHost){
        if(iconPaths.containsKey(urlHost)){
            return iconPaths.get(urlHost);
        }

        return null;
    }

    private static abstract class InstanceHolder {
        public static final WebIconCache instance = new WebIconCache();
    }

    public static WebIconCache getInstance() {
        return InstanceHolder.instance;
    }

    private WebIconCache() {
        loadIcons();
    }
}
