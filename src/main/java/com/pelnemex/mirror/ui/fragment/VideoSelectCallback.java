/*
 * Opens VideoActivity when the file chooser reports a selection for MoreFunctionFragment's video
 * tile. It logs a tracking event first and slides the new screen in from the right.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.ui.activity.file.VideoActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;

class VideoSelectCallback implements FileChooserManager.FileChooserCallback {
    final MoreFunctionFragment fragment;

    VideoSelectCallback(MoreFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected() {
        BehaviorTracker.getInstance().track("AppsPage_Videos_Click");
        Intent intent = new Intent(fragment.getActivity(), VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The host activity starts the screen here, not the fragment, so this expects the fragment
        // to still be attached when onSelected runs.
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }
}
