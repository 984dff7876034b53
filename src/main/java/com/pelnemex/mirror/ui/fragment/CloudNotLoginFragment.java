/*
 * Shows the not-logged-in screen for cloud casting. The login button is handled by
 * CloudLoginClickListener, and either a notice row or a tip image is shown beside it, each opening
 * WebActivity, depending on LocalEnvUtil.isCN(). While the fragment lives it observes
 * AccountManager events, added during initViewObservable and removed in onDestroy. On logout or
 * login failure it turns the safe-tips setting back on.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.manager.AccountManager;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentNotVipBinding;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.util.UrlConfig;
import com.blankj.utilcode.util.ShadowUtils;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class CloudNotLoginFragment extends BaseFragment<FragmentNotVipBinding, BaseViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_not_vip;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        initViews();
    }

    private void initViews() {
        // The observer is added here and removed only in onDestroy, so the pair spans the
        // fragment's lifetime rather than its view's.
        registerAccountListener();
        binding.ivImg.setImageResource(R.mipmap.ic_cloud_login);
        binding.tvUse.setOnClickListener(new CloudLoginClickListener(this));
        binding.rlNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url_key", UrlConfig.getNoticeUrl());
                // The title comes from a string resource, while the URL comes from UrlConfig.
                intent.putExtra("title_key", getResources().getString(R.string.key_apm_cloud_cast_notice));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The two branches are mirror images, so exactly one of the notice row and the tip image
        // is visible.
        if (LocalEnvUtil.isCN()) {
            binding.rlNotice.setVisibility(View.GONE);
            binding.ivCloudCastTip.setVisibility(View.VISIBLE);
        } else {
            binding.rlNotice.setVisibility(View.VISIBLE);
            binding.ivCloudCastTip.setVisibility(View.GONE);
        }
        // Unlike the notice row, this opens WebActivity on a fixed address and passes no title
        // extra.
        binding.ivCloudCastTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url_key", "https://mp.weixin.qq.com/s/RfPmMFI_h3aYHdPsyzeH_Q");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The dp_8 dimension is converted to pixels, and the int cast drops any fraction, for
        // example 10.5 px becomes 10.
        ShadowUtils.apply(binding.rlNotice, new ShadowUtils.Config()
                .setShadowSize((int) getResources().getDimension(R.dimen.dp_8))
                .setShadowColor(getResources().getColor(R.color.noticeShadowColor)));
    }

    public void registerAccountListener() {
        AccountManager.instance.addListener(loginStateObserver);
    }

    public void unregisterAccountListener() {
        AccountManager.instance.removeListener(loginStateObserver);
    }

    /**
     * Login success needs no action. Logout and login failure both set the safe-tips flag to true,
     * and the read before each write skips the store when the flag is already set.
     */
    private final Observer<AccountEvent> loginStateObserver = event -> {
        if (event instanceof AccountEvent.LoginSuccessEvent) {
            return;
        }
        if (event instanceof AccountEvent.LogoutEvent) {
            if (!SettingManager.getInstance().isShowCloudCastSafeTips()) {
                SettingManager.getInstance().setShowCloudCastSafeTips(true);
            }
        } else if (event instanceof AccountEvent.LoginFailEvent) {
            if (!SettingManager.getInstance().isShowCloudCastSafeTips()) {
                SettingManager.getInstance().setShowCloudCastSafeTips(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering before super stops AccountManager from calling loginStateObserver on this
        // destroyed fragment.
        unregisterAccountListener();
        super.onDestroy();
    }
}
