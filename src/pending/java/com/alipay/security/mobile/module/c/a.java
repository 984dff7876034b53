/*
 * Writes and reads one string value per key in a named preferences file through e. Before writing,
 * the text passes through c.b with c.a() as its first argument. After reading, a non-empty result
 * passes through c.e with the same argument. Both methods are static and synchronized on the
 * class. Each checks context and names first and swallows every Throwable, so failures show only
 * as no write or a null result.
 */
package com.alipay.security.mobile.module.c;

import android.content.Context;

import com.alipay.security.mobile.module.a.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密喜好,存储相关
 */
public abstract class a {

    /**
     * 保存密文
     *
     * @param context 上下文环境
     * @param prefsName 喜好文件名称
     * @param prefsKey 喜好文件键
     * @param plainText 需要加密文本
     */
    public static synchronized void b(Context context, String prefsName,
                                      String prefsKey, String plainText) {
        // Nothing is written when context is null or a_2.d holds for either name.
        if (a_2.d(prefsName) || a_2.d(prefsKey) || null == context) {
            return;
        }

        try {
            plainText = com.alipay.security.mobile.module.a.a.c.b(com.alipay.security.mobile.module.a.a.c.a(), plainText);
            // A one-entry map, so e.b receives only this key.
            Map<String, String> data = new HashMap<String, String>();
            data.put(prefsKey, plainText);
            e.b(context, prefsName, data);
        } catch (Throwable t) {
        }
    }

    /**
     * 读取并解密文本
     *
     * @param context 上下文环境
     * @param prefsName 喜好文件名称
     * @param prefsKey 喜好文件键
     */
    public static synchronized String a(Context context, String prefsName, String prefsKey) {
        if (null == context
                || a_2.d(prefsName)
                || a_2.d(prefsKey)) {
            return null;
        }
        try {
            // Reads with an empty default; a_2.d on the result decides whether it is transformed
            // and returned.
            String ret = e.a(context, prefsName, prefsKey, "");
            if (!a_2.d(ret)) {
                ret = com.alipay.security.mobile.module.a.a.c.e(com.alipay.security.mobile.module.a.a.c.a(), ret);
                return ret;
            }
        } catch (Throwable t) {
        }
        // Reached on rejected input, on any Throwable, or when a_2.d holds for the stored value.
        return null;
    }
}
