/*
 * Picks the login path at startup from the user's region. A session that is not domestic re-reads
 * the region when the cache is missing or older than 12 hours, and otherwise the cached local
 * region is used. A fetched region, or a fetch that ends in a state other than loading or idle,
 * leads into jumpLoginByLocal. The isStartNextPage flag makes that method act at most once per
 * instance. viewModel is a lateinit, so initViewModel must run before initData.
 */
package com.pelnemex.account.ui.activity

import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.databinding.EmptyLayoutBinding
import com.pelnemex.account.utils.AccountUtils
import com.pelnemex.account.utils.SessionUtils
import com.pelnemex.account.viewmodel.HostViewModel
import com.pelnemex.auth.util.AuthLoginUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.mvvmframework.model.ViewState

class AccountHostActivity : BaseAccountActivity<EmptyLayoutBinding>() {

    private var isStartNextPage = false

    private lateinit var viewModel: HostViewModel

    override fun initData() {
        checkCacheAndJump()
    }

    override fun initView() {
    }

    private fun checkCacheAndJump() {
        //重复读取国家信息条件： 用户认为海外 且 （本地没有缓存 或者  超过了12小时）
        if (!SessionUtils.instance.isDomestic()) {
            val info = AccountUtils.getRegionInfo(this)
            // For example, a cacheTime 13 hours old gives 46,800,000 ms, which is over the
            // 43,200,000 ms limit, so the region is fetched again and the jump waits for the
            // result.
            if (info == null || System.currentTimeMillis() - info.cacheTime > MAX_CACHE_TIME) {
                viewModel.fetchRegion()
                return
            }
        }
        // Domestic sessions and fresh caches skip the network and decide from the stored region.
        jumpLoginByLocal(AccountUtils.isLocalRegionCn(this))
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(HostViewModel::class.java)
        viewModel.viewState.observe(this) {
            if (isFinishing || isDestroyed) return@observe
            when (it) {
                is ViewState.LoadingState -> {
                    showLoadingDialog("", false)
                }

                is ViewState.IdleState -> {
                    hideLoadingDialog()
                }

                else -> {
                    // Any other state is handled as a failed fetch, and the choice then falls back
                    // to LocalEnvUtil.isCN().
                    hideLoadingDialog()
                    jumpLoginByLocal(LocalEnvUtil.isCN())
                }
            }
        }
        viewModel.regionInfo.observe(this) {
            AccountUtils.saveRegionInfo(this, it)
            // The fetched region is cached before the jump; only an iso_code of exactly "CN" takes
            // the CN path.
            jumpLoginByLocal(it.iso_code == "CN")
        }
    }

    private fun jumpLoginByLocal(isCNUser: Boolean) {
        // Both the region observer and the fallback state can call this method, and the flag keeps
        // a second call from opening a second page.
        if (isStartNextPage) return
        viewModel.viewState.postValue(ViewState.idle())
        isStartNextPage = true
        if (isCNUser) {
            // When tryLogin returns true, this screen stays open until the success or cancel
            // callback finishes it; when it returns false, the CN path falls through to the
            // ordinary login page.
            if (AuthLoginUtil.instance.tryLogin(this, doOnSuccess = {
                    finish()
                    viewModel.viewState.postValue(ViewState.loading())
                }, doOnCancel = {
                    finish()
                    viewModel.viewState.postValue(ViewState.loading())
                })
            ) return
            AccountLoginActivity.start(this, "", "")
            finish()
            viewModel.viewState.postValue(ViewState.loading())
        } else {
            AccountLoginActivity.start(this, "", "")
            finish()
            hideLoadingDialog()
        }
    }

    companion object {
        /**
         * 12 hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000.
         */
        private const val MAX_CACHE_TIME = 1000 * 60 * 60 * 12L
    }
}
