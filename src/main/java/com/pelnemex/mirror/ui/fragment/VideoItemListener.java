/*
 * Permission callback for the videos entry. On grant it logs an analytics click and opens
 * VideoActivity from the host activity with a slide transition.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.PermissionRequester;
import com.pelnemex.mirror.ui.activity.file.VideoActivity;
import com.pelnemex.wxbehavior.WxBehaviorManager;

class VideoItemListener implements PermissionRequester.PermissionCallback {
    /**
     * Needs an attached fragment, since onGranted dereferences getActivity() directly.
     */
    final MoreFunctionFragment owner;

    VideoItemListener(MoreFunctionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        WxBehaviorManager.getInstance().recordEvent("AppsPage_Videos_Click");
        Intent intent = new Intent(owner.getActivity(), VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getActivity().startActivity(intent);
        // Called immediately after startActivity so the custom right-in, left-out animation
        // replaces the default one.
        owner.getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }
}
