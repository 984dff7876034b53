/*
 * Opens DocumentActivity when the file chooser reports a selection for MoreFunctionFragment's
 * document tile. It logs a tracking event first and slides the new screen in from the right.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.ui.activity.file.DocumentActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;

class DocumentSelectCallback implements FileChooserManager.FileChooserCallback {
    final MoreFunctionFragment fragment;

    DocumentSelectCallback(MoreFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected() {
        BehaviorTracker.getInstance().track("AppsPage_Files_Click");
        Intent intent = new Intent(fragment.getActivity(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
        // getActivity() is read again here, so this step expects the fragment to still be attached
        // when onSelected runs.
        fragment.getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }
}
