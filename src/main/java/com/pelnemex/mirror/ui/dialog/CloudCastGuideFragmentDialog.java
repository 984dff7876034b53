package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.HomeCloudCastGuideDialogBinding;

/**
 * Guide dialog whose only action is to close it.
 */
public class CloudCastGuideFragmentDialog extends BaseDialogFragment<HomeCloudCastGuideDialogBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.home_cloud_cast_guide_dialog;
    }

    @Override
    public void initView() {
        CloudCastGuideFragmentDialog dialog = this;
        binding.tvIKnow.setOnClickListener(view -> dialog.dismiss());
    }
}
