package com.zhy.http.okhttp.api;

/**
 * EncryptedHttpApi under its short name.
 */
public abstract class f extends EncryptedHttpApi {
}
