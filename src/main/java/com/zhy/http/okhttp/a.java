package com.zhy.http.okhttp;

/**
 * OkHttpUtils under its short name.
 */
public class a extends OkHttpUtils {
}
