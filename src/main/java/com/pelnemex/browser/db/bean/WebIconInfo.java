package com.pelnemex.browser.db.bean;

import org.litepal.crud.DataSupport;

/**
 * Where the cached icon of a site's host is stored.
 */
public class WebIconInfo extends DataSupport {
    private long id;
    private String urlHost;
    private String iconPath;

    public String getUrlHost() {
        return urlHost;
    }

    public void setUrlHost(String urlHost) {
        this.urlHost = urlHost;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
