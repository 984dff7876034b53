/*
 * Purchase prompt with two buttons: buy opens VipPurchaseActivity, and cancel only dismisses.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.LayoutNoDurationDialogBinding;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;

public class CloudNoDurationFragmentDialog extends BaseDialogFragment<LayoutNoDurationDialogBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.layout_no_duration_dialog;
    }

    @Override
    public void initView() {
        CloudNoDurationFragmentDialog dialog = this;
        binding.tvBuy.setOnClickListener(view -> {
            // The static source tag is set before the activity starts. The intent also carries
            // index 1 and source text under fromPage and cloudVipFromSource, and the dialog is
            // dismissed only after startActivity.
            VipPurchaseActivity.currentSource = "无时长弹窗";
            Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
            intent.putExtra("index", 1);
            intent.putExtra("fromPage", "无时长弹框");
            intent.putExtra("cloudVipFromSource", "无时长弹框");
            startActivity(intent);
            dialog.dismiss();
        });


        binding.tvCancel.setOnClickListener(view -> dialog.dismiss());
    }
}
