/*
 * Shows an SDK info screen whose back button closes it. Its "use" button opens WebActivity with
 * the SDK URL from UrlProvider and an empty title. The button is hidden when the app type contains
 * "huawei", ignoring case.
 */
package com.pelnemex.mirror.ui.activity

import android.content.Intent
import android.view.View
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mirror.databinding.ActivitySdkBinding
import com.pelnemex.mirror.ui.base.BaseViewBindingActivity
import com.pelnemex.mirror.util.UrlProvider

class SDKActivity : BaseViewBindingActivity<ActivitySdkBinding>() {
	override fun initViewObservable() {
		super.initViewObservable()
		binding.ivBack.setOnClickListener {
			finish()
		}
		binding.tvUse.visibility = if (AppConfig.meta().getAppType().contains("huawei", true)) View.GONE else View.VISIBLE
		binding.tvUse.setOnClickListener {
			startActivity(Intent(this, WebActivity::class.java).apply {
				putExtra("url_key", UrlProvider.getLetsViewSdkUrl())
				putExtra("empty_title_key", true)
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			})
		}
	}
}
