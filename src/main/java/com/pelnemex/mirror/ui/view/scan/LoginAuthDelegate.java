/*
 * Inflates activity_login_auth and routes clicks on the back icon, the login button and the cancel
 * text through one handler. That handler hands the clicked view to the shared callback, so the
 * owner tells the three apart by view id.
 */
package com.pelnemex.mirror.ui.view.scan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class LoginAuthDelegate extends BaseDelegate implements View.OnClickListener {
    private ImageView ivBack;
    private Button btnLogin;
    private TextView tvLoginCancel;
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_login_auth;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ivBack = get(R.id.iv_back);
        btnLogin = get(R.id.btn_login_auth);
        tvLoginCancel = get(R.id.tv_login_cancel);

        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while no callback is set.
        if (mCallback != null) {
            mCallback.execute(view);
        }
    }
}
