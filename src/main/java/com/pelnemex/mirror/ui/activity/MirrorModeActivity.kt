/*
 * Shows three mirror modes (USB, code link, capture) as a three-column selectable grid above a
 * ViewPager2 holding one fragment per mode. Both lists use the same order, so a grid position
 * equals a page index. Tapping a grid item changes the page, and the page callback moves the grid
 * selection; swiping is turned off. Opening the screen runs receiver discovery for five seconds.
 * Each resume, and each account-change notification, starts RtcSocketService when the user is
 * logged in with auth info and the service is not already running.
 */
package com.pelnemex.mirror.ui.activity

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.pelnemex.mirror.R
import com.pelnemex.mirror.account.CloudAuthManager
import com.pelnemex.mirror.account.UserManager
import com.pelnemex.mirror.databinding.ActivityMirrorModeBinding
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.service.RtcSocketService
import com.pelnemex.mirror.ui.adapter.MirrorModeAdapter
import com.pelnemex.mirror.ui.base.BaseViewBindingActivity
import com.pelnemex.mirror.ui.dialog.adapter.FragmentPageAdapter
import com.pelnemex.mirror.ui.fragment.CaptureCastFragment
import com.pelnemex.mirror.ui.fragment.CodeCastFragment
import com.pelnemex.mirror.ui.fragment.UsbConnFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Observer

class MirrorModeActivity : BaseViewBindingActivity<ActivityMirrorModeBinding>() {
	private var modeAdapter: MirrorModeAdapter? = null
	private lateinit var mirrorModes: MutableList<String>
	private lateinit var pagerAdapter: FragmentPageAdapter
	private var pageIndex: Int = 0

	/**
	 * Runs the service check on the main dispatcher, whichever thread sent the account
	 * notification.
	 */
	private val accountObserver = Observer { _, _ ->
		lifecycleScope.launch(Dispatchers.Main) {
			startRtcServiceIfNeeded()
		}
	}

	override fun initData() {
		super.initData()
		// Defaults to 0; it is used both as the ViewPager2 page and as the grid selection, so it
		// must fall within 0 to 2.
		pageIndex = intent.getIntExtra("pageIndex", 0)
		mirrorModes = mutableListOf()
		mirrorModes.add(getString(R.string.usb_cast))
		mirrorModes.add(getString(R.string.code_link))
		mirrorModes.add(getString(R.string.capture_mirror))

		afterModesLoaded()
	}

	private fun afterModesLoaded() {

	}

	override fun initView() {
		CloudAuthManager.getInstance().addObserver(accountObserver)
		modeAdapter = MirrorModeAdapter(R.layout.item_mirror_mode, mirrorModes)
		binding.reMirrorMode.layoutManager = GridLayoutManager(this, 3)
		binding.reMirrorMode.adapter = modeAdapter
		pagerAdapter = FragmentPageAdapter(this)
		pagerAdapter.addFragment(UsbConnFragment.newInstance())
		pagerAdapter.addFragment(CodeCastFragment.newInstance())
		pagerAdapter.addFragment(CaptureCastFragment())
		binding.vpContent.adapter = pagerAdapter
		binding.vpContent.isUserInputEnabled = false
		// A limit of 2 keeps all three fragments alive whichever page is shown.
		binding.vpContent.offscreenPageLimit = 2
		binding.vpContent.setCurrentItem(pageIndex, false)
		modeAdapter?.setSelectedPosition(pageIndex)
		// setCurrentItem animates, and onPageSelected then updates the grid selection, so the
		// click itself does not.
		modeAdapter?.setOnItemClickListener { adapter, view, position ->
			binding.vpContent.setCurrentItem(position)
		}
		binding.vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				modeAdapter?.setSelectedPosition(position)
				// Page 2 is the capture fragment; the transparent status bar is set on entering it
				// and is not undone on leaving.
				if (position == 2) {
					setTransparentStatusBar()
				}
			}
		})
		binding.ivBack.setOnClickListener {
			finish()
		}
	}

	override fun initViewObservable() {
		CastSenderManager.getInstance().discoverReceiver2()
		// Stops discovery after 5000 ms; the coroutine is cancelled with lifecycleScope if the
		// activity is destroyed first, and onDestroy stops discovery in that case.
		lifecycleScope.launch {
			delay(5000L)
			CastSenderManager.getInstance().stopDiscovery()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		CastSenderManager.getInstance().stopDiscovery()
		CloudAuthManager.getInstance().deleteObserver(accountObserver)
	}

	override fun onResume() {
		super.onResume()
		startRtcServiceIfNeeded()
	}

	private fun startRtcServiceIfNeeded() {
		val isLogin = UserManager.getInstance().isLoggedIn() && CloudAuthManager.getInstance().getAuthInfo() != null
		// The isRunning check keeps repeated resumes and notifications from starting the service
		// again.
		if (isLogin && !RtcSocketService.isRunning) {
			RtcSocketService.start()
		}
	}

}
