package com.zhy.http.okhttp.callback;

/**
 * The text callback (b) under another name.
 */
public abstract class c extends b {
}
