/*
 * Bottom sheet for receiving casts: two tab labels above a ViewPager2 that holds LocalCastFragment
 * at page 0 and CloudCastFragment at page 1. Swiping is disabled, so the tabs are the only way to
 * change pages. The page-change callback restyles the tabs, which keeps their look tied to the
 * page actually shown. The sheet height is fixed at 80% of the screen.
 */
package com.pelnemex.mirror.ui.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogReceiveCastBinding
import com.pelnemex.mirror.ui.dialog.adapter.FragmentPageAdapter
import com.pelnemex.mirror.ui.dialog.fragment.CloudCastFragment
import com.pelnemex.mirror.ui.dialog.fragment.LocalCastFragment

/**
 * description: 收屏弹窗
 */

class ReceiveCastDialogFragment : BaseBottomDialogFragment<DialogReceiveCastBinding>() {

    companion object{

        fun  create():ReceiveCastDialogFragment{
           return      ReceiveCastDialogFragment()
        }

       fun show2(fragmentManager: FragmentManager) {
            // The class name is used as the fragment tag.
            create().show(fragmentManager,"ReceiveCastDialogFragment")
        }
    }
    private lateinit var pagerAdapter: FragmentPageAdapter

    override fun getWindowHeight(): Int {
        // Example: a 2400px screen gives 1920px, and toInt truncates any fraction.
        return (resources.displayMetrics.heightPixels * 0.80f).toInt()
    }

    override fun initView() {

        setupViewPager()
        setupTabClicks()
        setupCloseButton()

    }

    override fun initViewObservable() {
        observeData()
    }

    private fun setupViewPager() {
        // 初始化 ViewPager2
        pagerAdapter = FragmentPageAdapter(requireActivity())

        // 添加两个 fragment
        val localCastFragment = LocalCastFragment.create()
        val cloudCastFragment = CloudCastFragment.newInstance()

        // Insertion order sets the page indices, local 0 and cloud 1. showLocalTab, showCloudTab
        // and updateTabs all rely on these indices.
        pagerAdapter.addFragment(localCastFragment)
        pagerAdapter.addFragment(cloudCastFragment)

        binding.viewPager.adapter = pagerAdapter

        // 禁用 ViewPager2 的滑动功能，只允许通过Tab控制切换
        binding.viewPager.isUserInputEnabled = false

        // setCurrentItem from a tab click also triggers onPageSelected, so all tab styling happens
        // in this one place.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabs(position)
            }
        })

    }

    private fun setupTabClicks() {

        binding.tvLocalCast.setOnClickListener {
            showLocalTab()
        }

        binding.tvCloudCast.setOnClickListener {
            showCloudTab()
        }
    }

    private fun setupCloseButton() {
        binding.ivClose.setOnClickListener {
            dismissDialog()
        }
    }

    private fun showLocalTab() {
        // Passing false jumps straight to the page without smooth scrolling.
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun showCloudTab() {
        binding.viewPager.setCurrentItem(1, false)
    }

    private fun updateTabs(position: Int) {
        // Only positions 0 and 1 change styling. Any other index leaves the tabs as they are.
        when (position) {
            0 -> {
                binding.tvLocalCast.setBackground(resources.getDrawable(R.drawable.bg_mode_selected))
                binding.tvLocalCast.setTextColor(getColorRes(android.R.color.white))
                binding.tvCloudCast.setBackground(resources.getDrawable(R.drawable.bg_mode_unselected))
                binding.tvCloudCast.setTextColor(getColorRes(android.R.color.black))
            }

            1 -> {
                binding.tvLocalCast.setBackground(resources.getDrawable(R.drawable.bg_mode_unselected))
                binding.tvLocalCast.setTextColor(getColorRes(android.R.color.black))
                binding.tvCloudCast.setBackground(resources.getDrawable(R.drawable.bg_mode_selected))
                binding.tvCloudCast.setTextColor(getColorRes(android.R.color.white))
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 可以在这里从 arguments 获取参数
    }

    private fun observeData() {

    }

}
