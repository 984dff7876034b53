/*
 * Turns a content or file Uri into a usable file name, and reduces strings to printable ASCII.
 * getFileName picks by scheme. A content Uri asks the ContentResolver for its display name, and a
 * file Uri uses the path's last segment. Any other scheme, or a failed query, falls back to a
 * random UUID name whose extension comes from getFileExtension, which maps a content Uri's MIME
 * type or a path's suffix to a dotted extension.
 */
package com.pelnemex.support.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import java.io.File
import java.util.UUID

/**
 * Uri转文件名
 */
object UriFileUtil {


    /**
     * 过滤字符串的所有非ASCII字符
     *
     * @param text 输入的原始字符串
     * @return 过滤后的字符串（仅保留可打印的ASCII字符）
     */
    @JvmStatic
    fun filterPrintableAscii(text: String): String {
        // Keeps code points 32 through 126 inclusive, so tabs, newlines and non-ASCII letters are
        // dropped: "a\tb é" becomes "ab ".
        val builder = StringBuilder()
        for (c in text) {
            if (c.code in 32..126) { // 20..7E是可打印的ASCII范围
                builder.append(c)
            }
        }
        return builder.toString()
    }

    /**
     * 生成随机文件名（UUID + 原始扩展名）
     */
    @JvmStatic
    private fun generateRandomFileName(context: Context, uri: Uri): String {
        // 扩展名已带有前导的点
        val ext = getFileExtension(context, uri)
        // A new UUID is drawn on every call, so the same Uri gets a different name each time.
        return UUID.randomUUID().toString() + ext
    }

    /**
     * 获取文件扩展名
     */
    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri?): String {
        val result = if (uri == null) {
            ""
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            // 通过内容解析器获取 MIME 类型
            val contentType = context.contentResolver.getType(uri)
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
        } else {
            // 从文件路径获取扩展名
            uri.path?.let { path ->
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString()) ?: ""
            } ?: ""
        }
        // Both branches can yield null or an empty string, and either way the result is "" rather
        // than a lone dot; otherwise a dot is prepended, e.g. "jpg" for image/jpeg becomes ".jpg".
        return if (result.isNullOrEmpty()) {
            ""
        } else {
            ".$result"
        }
    }

    /**
     * 获取文件名
     */
    @JvmStatic
    fun getFileName(context: Context, fileUri: Uri): String {
         return when (fileUri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                queryDisplayName(context, fileUri) ?: generateRandomFileName(context, fileUri)
            }
            ContentResolver.SCHEME_FILE -> {
                // toFile only accepts the file scheme, which this branch guarantees.
                fileUri.toFile().name
            }
            else -> generateRandomFileName(context, fileUri)
        }
    }

    @JvmStatic
    private fun queryDisplayName(context: Context, uri: Uri): String? {
        return try {
            // Any exception from the query yields null, so getFileName falls back to a random
            // name.
            context.contentResolver.query(uri, null, null, null, null, null)?.use { cursor ->
                cursor.moveToFirst()
                // getColumnIndex returns -1 when the column is absent; the bounds check turns that
                // into a null result instead of a failing getString.
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    .takeIf { it >= 0 && it < cursor.columnCount }
                    ?.let { cursor.getString(it) }
            }
        } catch (e: Exception) {
            null
        }
    }
}
