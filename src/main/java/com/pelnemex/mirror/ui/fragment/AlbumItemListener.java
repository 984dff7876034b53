/*
 * Permission callback for the photos entry. Once the request through PermissionRequester succeeds,
 * it logs an analytics click event and opens AlbumActivity from the fragment's host activity with
 * a slide transition.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.PermissionRequester;
import com.pelnemex.mirror.ui.activity.file.AlbumActivity;
import com.pelnemex.wxbehavior.WxBehaviorManager;

class AlbumItemListener implements PermissionRequester.PermissionCallback {
    /**
     * Supplies the host activity. onGranted calls getActivity() without a null check, so the
     * fragment must still be attached when permission is granted.
     */
    final MoreFunctionFragment owner;

    AlbumItemListener(MoreFunctionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        WxBehaviorManager.getInstance().recordEvent("AppsPage_Photos_Click");
        Intent intent = new Intent(owner.getActivity(), AlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getActivity().startActivity(intent);
        // This must come right after startActivity so it applies to that launch: the new screen
        // slides in from the right and the old one slides out to the left.
        owner.getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }
}
