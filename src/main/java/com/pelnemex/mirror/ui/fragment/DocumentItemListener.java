/*
 * Permission callback for the files entry. On grant it logs an analytics click and launches
 * DocumentActivity with the same slide transition as the other media entries.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.PermissionRequester;
import com.pelnemex.mirror.ui.activity.file.DocumentActivity;
import com.pelnemex.wxbehavior.WxBehaviorManager;

class DocumentItemListener implements PermissionRequester.PermissionCallback {
    /**
     * The owning fragment; it must be attached when onGranted runs.
     */
    final MoreFunctionFragment owner;

    DocumentItemListener(MoreFunctionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        WxBehaviorManager.getInstance().recordEvent("AppsPage_Files_Click");
        Intent intent = new Intent(owner.getActivity(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the photo and video entries, this launch goes through the fragment rather than
        // its activity; the transition override still goes to the host activity right afterwards.
        owner.startActivity(intent);
        owner.getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }
}
