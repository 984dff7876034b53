/*
 * Result screen that sets a dark status-bar theme before super.onCreate, inflates
 * activity_pay_success with data binding and closes when the back label is tapped.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityPaySuccessBinding;
import com.pelnemex.mirror.util.StatusBarUtil;

public class PaySuccessActivity extends AppCompatActivity {

    private ActivityPaySuccessBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_success);
        // The binding field keeps the inflated layout, and the tvBack listener simply finishes the
        // activity.
        binding.tvBack.setOnClickListener(view -> finish());
    }
}
