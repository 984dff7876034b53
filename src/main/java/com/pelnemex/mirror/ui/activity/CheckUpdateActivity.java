/*
 * Shows an update prompt titled from the "title_key" extra, with buttons to copy an address and to
 * close. Both the "updated" and "not updated" buttons finish with RESULT_OK, while the back arrow
 * finishes without setting a result, so the caller gets RESULT_CANCELED. Copy puts the tvAddress
 * text on the clipboard and confirms with a toast.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityCheckUpdateBinding;

public class CheckUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    ActivityCheckUpdateBinding binding;
    String title;
    String ip;
    int deviceType;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both choices give the same result, so the caller can't tell them apart.
            case R.id.tv_updated:
            case R.id.tv_not_update:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", binding.tvAddress.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getString(R.string.copy_tip), Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_update);
        title = getIntent().getStringExtra("title_key");
        ip = getIntent().getStringExtra("ip_key");
        // A missing device type defaults to 0.
        deviceType = getIntent().getIntExtra("device_type_key", 0);

        binding.llCopy.setOnClickListener(this);
        binding.tvUpdated.setOnClickListener(this);
        binding.tvNotUpdate.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);

        binding.tvTitle.setText(title);
    }
}
