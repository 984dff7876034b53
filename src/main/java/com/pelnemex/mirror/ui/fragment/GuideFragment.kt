/*
 * Runs a four-page onboarding pager in which each page is an image with a title and a text block
 * below it. The texts fade and slide in whenever a page is shown. The pager's page-selected
 * callback is the single place that moves the indicator, refreshes the texts and records
 * currentPage. The Next button reads currentPage to advance, or ends the guide on the last page.
 * Skip and that last Next click both hand control back through the callback given to
 * setFinishCallback.
 */
package com.pelnemex.mirror.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.FragmentGuideBinding
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.bumptech.glide.Glide
import me.goldze.mvvmhabit.base.BaseFragment

class GuideFragment : BaseFragment<FragmentGuideBinding, CommonViewModel>() {
    /**
     * Set by setFinishCallback; while it is null, Skip and the last-page Next click do nothing.
     */
    private var finishCallback: (() -> Unit)? = null

    /**
     * Index of the page last reported by onPageSelected, starting at 0; the Next button advances
     * from this value.
     */
    private var currentPage: Int = 0

    /**
     * Filled in initViewObservable, one entry per page; showPage indexes these lateinit lists, so
     * calling it before they are set throws.
     */
    private lateinit var titles: List<String>
    private lateinit var contents: List<String>

    override fun initContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_guide
    }

    override fun initVariableId(): Int = 0

    override fun initViewObservable() {
        super.initViewObservable()

        val images = listOf(
            R.drawable.guide_page1,
            R.drawable.guide_page2,
            R.drawable.guide_page3,
            R.drawable.guide_page4
        )

        titles = listOf( getString(R.string.key_guide_title1),getString(R.string.key_guide_title2), getString(R.string.key_guide_title3), getString(R.string.key_guide_title4))
        contents = listOf(getString(R.string.key_guide_content1),getString(R.string.key_guide_content2), getString(R.string.key_guide_content3), getString(R.string.key_guide_content4))

        val adapter = GuideImageAdapter(images)
        binding.vpGuide.adapter = adapter

        // One indicator dot per image, so the dot count always matches the pager's item count.
        binding.indicator.setIndicatorItemCount(images.size)

        binding.vpGuide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.d("GuideFragment", "onPageSelected: $position")
                binding.indicator.setCurrentSelectedPosition(position)
                showPage(position)
                binding.indicator.postInvalidate()

                // Stored after the texts are refreshed, so a later Next click moves on from the
                // page now visible.
                currentPage = position

            }
        })

        binding.tvSkip.setOnClickListener {
            finishCallback?.invoke()
        }

        // Shows the texts for the starting page right away instead of waiting for a page change.
        showPage(currentPage)

        // With four pages, a limit of 3 keeps every other page attached while any one page is
        // shown.
        binding.vpGuide.offscreenPageLimit = 3

        binding.tvNext.setOnClickListener {
            // For example, currentPage 2 is below 3, so Next scrolls smoothly to page 3; on page 3
            // the same click ends the guide.
            if (currentPage < images.size - 1) {
                binding.vpGuide.setCurrentItem(currentPage + 1, true)
            } else {
                // Last page, start using the app
                finishCallback?.invoke()
            }

        }

    }

    fun setFinishCallback(callback: (() -> Unit)?) {
        finishCallback = callback
    }

    /**
     * Expects idx in 0..3, the range of titles and contents; it hides both texts, swaps in the
     * page's strings and button label, then animates them back in.
     */
    fun showPage(idx: Int) {

        // Hides the new text until the animators apply their first frame, so it does not appear at
        // full opacity first.
        binding.tvTitle.alpha = 0f
        binding.tvContent.alpha = 0f

        binding.tvTitle.setText(titles[idx])
        binding.tvContent.setText(contents[idx])

        // 3 is the last index of the four-entry lists, so only the final page's button shows the
        // try-now label.
        if (idx == 3) {
            binding.tvNext.setText(getString(R.string.key_guide_try_now))
        } else {
            binding.tvNext.setText(getString(R.string.key_guide_next))
        }

        val path = Path().apply {
            moveTo(0f, 0f)
            cubicTo(0f, 0.8f, 0.4f, 0.2f, 1f, 1f)
        }
        animateIn(binding.tvTitle)
        animateIn(binding.tvContent)

    }

    //设置动画
    private fun animateIn(view: View) {

        // Applied only to the slide; the fade keeps the animator's default interpolator.
        val interpolator = DecelerateInterpolator()

        // Alpha animation
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alphaAnimator.duration = 800


        // Translate animation
        val translateAnimator = ObjectAnimator.ofFloat(view, "translationY", -120f, 0f)
        translateAnimator.duration = 800
        translateAnimator.interpolator = interpolator

        val animatorSet = AnimatorSet().apply {
            playTogether(alphaAnimator, translateAnimator)
        }
        animatorSet.start()

    }

    /**
     * Shows one full-page image for each drawable resource id in images, in list order.
     */
    class GuideImageAdapter(private val images: List<Int>) : RecyclerView.Adapter<GuideImageAdapter.ImageViewHolder>() {

        class ImageViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {

            val imageView: ImageView = itemView.findViewById(R.id.iv_bg)

        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ImageViewHolder {
            val view = android.view.LayoutInflater.from(parent.context)
                .inflate(R.layout.item_guide_image, parent, false)
            return ImageViewHolder(view)
        }

        override fun getItemCount(): Int = images.size

        internal fun bindItem(holder: ImageViewHolder, position: Int) {
            // Glide loads the drawable id into iv_bg, binding it to the holder's view so the load
            // follows that view's lifecycle.
            Glide.with(holder.imageView).load(images[position]).into(holder.imageView)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            bindItem(holder, position)
        }
    }

}
