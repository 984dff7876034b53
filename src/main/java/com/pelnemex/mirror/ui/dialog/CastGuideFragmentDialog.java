package com.pelnemex.mirror.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.HomeMirrorGuideDialogBinding;
import com.blankj.utilcode.util.SizeUtils;

public class CastGuideFragmentDialog extends BaseDialogFragment<HomeMirrorGuideDialogBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.home_mirror_guide_dialog;
    }

    @Override
    public void initView() {
        binding.tvDownloadAddress.setText(createDownloadAddressText());
        binding.llDownload.setOnClickListener(view -> {
            if (getContext() == null) return;
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
            // The copied text is the view's full string, so it includes "/ex" even though an icon
            // is drawn in its place.
            ClipData mClipData = ClipData.newPlainText("Label", binding.tvDownloadAddress.getText().toString());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(getActivity(), getString(R.string.copy_tip), Toast.LENGTH_SHORT).show();
        });
        binding.tvIKnow.setOnClickListener(view -> dismiss());
    }

    private SpannableString createDownloadAddressText() {
        // Without a context no drawable can be loaded, so the plain text is returned with no icon
        // span.
        if (getContext() == null) return new SpannableString(getString(R.string.key_pelnemex_com) + "/ex");
        String address = getString(R.string.key_pelnemex_com);
        SpannableString spannableString = new SpannableString(address + "/ex");

        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_copy);
        if (drawable != null) {
            // The bounds give a 20 by 20 dp icon, shifted 4 dp in from its left edge.
            drawable.setBounds(SizeUtils.dp2px(4), 0, SizeUtils.dp2px(24), SizeUtils.dp2px(20));
        }
        // The span starts at the end of the address and covers exactly the three characters of
        // "/ex".
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), address.length(), (address + "/ex").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
