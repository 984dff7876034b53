/*
 * Serves ViewPager2 pages from an in-memory list of fragments; the page count is the list size and
 * each position returns the instance added at that index.
 */
package com.pelnemex.mirror.ui.dialog.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments: MutableList<Fragment> = mutableListOf()

    /**
     * Pages appear in call order, and this method sends no change notification to the adapter.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
