/*
 * Binds each banner page to the item_banner layout and loads the item's image into its
 * banner_image view with Glide, first scaled and then given rounded corners; bindData forwards
 * every bind to loadBannerImage.
 */
package com.pelnemex.mirror.ui.adapter

import android.widget.ImageView
import com.pelnemex.mirror.R
import com.pelnemex.mirror.bean.BannerInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerImageAdapter : BaseBannerAdapter<BannerInfo?>() {
    protected fun loadBannerImage(
        holder: BaseViewHolder, data: BannerInfo?, position: Int,
        pageSize: Int,
    ) {
        val bannerImage = holder.findViewById<ImageView>(R.id.banner_image)
        // A null item skips the load and leaves the ImageView as it is.
        if (data != null) {
            // A smallest width of 600dp or more fits the whole image, and narrower screens crop to
            // fill; for example, 411dp gives CenterCrop.
            val scaleType = if (bannerImage.resources.configuration.smallestScreenWidthDp >= 600) {
                FitCenter()
            } else {
                CenterCrop()
            }
            Glide.with(bannerImage.context).load(data.image).apply(
                RequestOptions().transforms(
                    scaleType, RoundedCorners(32)
                )
            ).into(bannerImage)
        }
    }

    override fun bindData(holder: BaseViewHolder, data: BannerInfo?, position: Int, pageSize: Int) {
        loadBannerImage(holder, data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }
}
