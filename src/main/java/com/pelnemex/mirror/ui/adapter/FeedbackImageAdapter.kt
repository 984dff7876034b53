/*
 * Shows feedback images in a grid: an item with a uri shows the picture and a close button, and an
 * item with a null uri is the add tile that starts the list. addImage inserts before the last item
 * and a close tap removes one; taps on the add tile go to the ActionCallback from setListener, and
 * each bind sizes the tile height.
 */
package com.pelnemex.mirror.ui.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.R
import com.pelnemex.mirror.util.DensityUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class FeedbackImageAdapter :
    BaseQuickAdapter<FeedbackImageItem, BaseViewHolder>(R.layout.item_feedback_image) {

    init {
        addData(FeedbackImageItem())
        setOnItemChildClickListener { _, view, position -> onChildClick(view, position) }
    }

    /**
     * Close removes the tapped image, then ensureAddPlaceholder brings back the add tile that
     * addImage drops once the grid holds six images.
     */
    private fun onChildClick(view: View, position: Int) {
        if (view.id == R.id.closeIv) {
            remove(position)
            ensureAddPlaceholder()
        }
        if (view.id == R.id.addImageRl) {
            Logger.d(TAG, "addImageRl click")
            listener?.onAction()
        }
    }

    companion object {
        private const val TAG = "FeedbackImageAdapter"
        private const val MAX_SIZE = 7
    }

    private var listener: ActionCallback? = null

    private fun adjustItemHeight(view: View) {
        if (mContext.resources.configuration.smallestScreenWidthDp >= 600) {
            val maxWidth = calculateItemWidth(view)
            if (maxWidth > 0) {
                view.layoutParams.height = maxWidth
            }
            // After layout the real width is known, so the posted pass makes the tile square.
            view.post { applySquareHeight(view) }
        } else {
            // Narrow screens get three tiles per row: with screenWidth 1080 and dp2px giving 48
            // for 16 and 42 for 14, the height is (1080 − 96 − 84) / 3 = 300.
            view.layoutParams.height = (AppConfig.screen().screenWidth - DensityUtil.dp2px(
                mContext, 16.0f
            ) * 2 - (DensityUtil.dp2px(
                mContext,
                14.0f
            ) * 2)) / 3
        }
    }

    private fun applySquareHeight(view: View) {
        val w = view.width
        // A width of 0 means the view hasn't been measured yet, so the height set earlier stays.
        if (w <= 0) {
            return
        }
        if (view.layoutParams.height != w) {
            view.layoutParams.height = w
            view.requestLayout()
        }
    }

    private fun calculateItemWidth(view: View): Int {
        var rv = view.parent
        if (rv !is RecyclerView) {
            return view.width
        }
        val lm = rv.layoutManager as? GridLayoutManager
        // A non-grid layout manager counts as one span, so a 900px RecyclerView with 3 spans gives
        // 300, and without a grid it gives 900.
        val spanCount = (lm?.spanCount
            ?: 1)
        return if (rv.width > 0) (rv.width / spanCount) else view.width
    }


    private fun ensureAddPlaceholder() {
        var hasAdd = false
        for (item in data) {
            if (item.uri == null) {
                hasAdd = true
            }
        }
        if (!hasAdd) {
            addData(FeedbackImageItem())
        }
    }

    fun addImage(uri: Uri) {
        // With 5 images plus the add tile, one more add fills 6 images and drops the tile; after
        // that no add tile exists, so further calls return here until a close restores it.
        if (itemCount == MAX_SIZE || data.none { it.uri == null }) {
            Logger.d(TAG, "addImage MAX_SIZE")
            return
        }
        // 添加最后一张图片后移除末尾的添加占位项
        if (itemCount == MAX_SIZE - 1) {
            addData(MAX_SIZE - 2, FeedbackImageItem(uri))
            remove(itemCount - 1)
        } else {
            addData(itemCount - 1, FeedbackImageItem(uri))
        }
    }

    override fun convert(holder: BaseViewHolder, feedbackImageBean: FeedbackImageItem) {
        val itemRoot = holder.itemView
        adjustItemHeight(itemRoot)
        if (feedbackImageBean.uri == null) {
            holder.getView<RelativeLayout>(R.id.addImageRl).visibility = View.VISIBLE
            holder.getView<AppCompatImageView>(R.id.image).visibility = View.GONE
            holder.getView<ImageView>(R.id.closeIv).visibility = View.GONE
        } else {
            holder.getView<RelativeLayout>(R.id.addImageRl).visibility = View.GONE
            holder.getView<AppCompatImageView>(R.id.image).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.closeIv).visibility = View.VISIBLE
            Glide.with(holder.itemView).load(feedbackImageBean.uri).into(holder.getView<ImageView>(R.id.image))
        }
        // Registered on every bind so onChildClick receives taps on both views.
        holder.addOnClickListener(R.id.closeIv)
        holder.addOnClickListener(R.id.addImageRl)

    }

    fun setListener(listener: ActionCallback?) {
        this.listener = listener
    }
}
