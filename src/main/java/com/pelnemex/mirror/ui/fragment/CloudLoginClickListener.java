/*
 * Starts account login for the "mirror" source when a view in CloudNotLoginFragment is tapped,
 * setting MirrorCastState.loginStarted just before each login call. On mainland distributions the
 * login waits until the user confirms a CloudCastSafeTipsDialog; elsewhere it starts at once.
 */
package com.pelnemex.mirror.ui.fragment;

import android.view.View;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.manager.MirrorCastState;
import com.pelnemex.mirror.ui.dialog.CloudCastSafeTipsDialog;
import com.dratalor.accountui.util.AccountBindHelper;

class CloudLoginClickListener implements View.OnClickListener {
    final CloudNotLoginFragment fragment;

    CloudLoginClickListener(CloudNotLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (AppConfig.distribution().isMainland()) {
            CloudCastSafeTipsDialog dialog = new CloudCastSafeTipsDialog();
            // The listener must return a value, so null follows the login call. If confirm is
            // never triggered, loginStarted stays unchanged and no login begins.
            dialog.setConfirmListener(() -> {
                MirrorCastState.loginStarted = true;
                AccountBindHelper.instance.startLogin(fragment.requireActivity(), "mirror", null);
                return null;
            });
            dialog.show(fragment.getChildFragmentManager(), "CloudCastSafeTips");
        } else {
            MirrorCastState.loginStarted = true;
            AccountBindHelper.instance.startLogin(fragment.requireActivity(), "mirror", null);
        }
    }
}
