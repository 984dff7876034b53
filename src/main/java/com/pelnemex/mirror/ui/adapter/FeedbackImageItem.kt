/*
 * One grid entry; a null uri marks the adapter's add tile.
 */
package com.pelnemex.mirror.ui.adapter

import android.net.Uri

data class FeedbackImageItem(
    val uri: Uri? = null,
)
