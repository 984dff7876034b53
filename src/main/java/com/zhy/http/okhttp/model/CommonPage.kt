/*
 * Holds one page of a list result with its paging counters.
 */
package com.zhy.http.okhttp.model

data class CommonPage<E>(
    val total: Int,
    var curPage: Int,
    var pageCount: Int,
    val items: List<E>?
) {

    fun hasMore(): Boolean {
        // Example: total 25, pageCount 10, curPage 2 gives 25 > 20, so this returns true.
        return total > pageCount * curPage
    }
}
