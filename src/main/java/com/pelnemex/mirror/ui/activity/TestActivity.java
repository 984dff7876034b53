/*
 * Activity that only inflates the activity_test layout; its tag and counter fields are never read.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.mirror.R;

public class TestActivity extends AppCompatActivity {
    private final String tag = "TestActivity";
    int counter = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }


}
