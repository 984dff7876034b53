package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for China Mobile's one-key authorisation page (carrier SDK, not served by any
 * registry). The stand-in SDK answers "not available" and never opens it, so there is no login
 * button whose tap this would handle.
 */
public class GenLoginAuthActivity extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
