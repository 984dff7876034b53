/*
 * Shows a password prompt that cannot be dismissed by the back key or by an outside touch, sized
 * as a fraction of the activity's display. Creation puts focus on the password field and raises
 * the soft keyboard shortly afterwards. Both buttons are handled in onClick, which reports the
 * outcome to an optional DialogCallback and then dismisses the dialog. An empty entry shows a
 * toast and leaves the dialog open.
 */
package com.pelnemex.vnc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnemex.mirror.R;

/**
 * 密码输入对话框
 */

public class PasswordDialog extends Dialog implements View.OnClickListener{

    /**
     * Bound to the main looper, so the delayed keyboard task runs on the UI thread whichever
     * thread builds the dialog.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){};

    private TextView tvTitle;//标题
    EditText et_password;
    TextView tvSure;//确认
    TextView tvCancel;//取消
    private Activity mActivity;
    InputMethodManager imm;

    DialogCallback mCallback;

    public PasswordDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      //去掉标题
        setContentView(R.layout.dialog_password1);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSure = (TextView) findViewById(R.id.tv_yes);
        tvSure.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_no);
        tvCancel.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initWindowSize();

        // 延迟弹出软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first because showSoftInput acts on the view that holds input
                // focus.
                et_password.requestFocus();
                imm.showSoftInput(et_password, 0);
            }
        }, 100);
    }

    private void initWindowSize() {
        // If the activity is gone or finishing, sizing is skipped and the window keeps its default
        // layout size.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The int cast truncates, so a 1080 by 1920 display gives a height of 998 (1920 × 0.52 =
        // 998.4) and a width of 667 (1080 × 0.618 = 667.44).
        lp.height = (int)(display.getHeight()*0.52);
        lp.width = (int)(display.getWidth()*0.618);
        getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 设置点击按钮的监听事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_no) {
            if(mCallback != null) {
                mCallback.cancelDialog();
            }
            // Cancel dismisses whether or not a callback was registered.
            dismiss();
        } else if (id == R.id.tv_yes) {
            // isEmpty only checks the length, so a password made only of spaces is accepted and
            // passed on.
            if(TextUtils.isEmpty(et_password.getText().toString())) {
                Toast.makeText(getContext(), R.string.vnc_password_not_null, Toast.LENGTH_SHORT).show();
            }else {
                if(mCallback != null) {
                    mCallback.enterPassword(et_password.getText().toString());
                }
                dismiss();
            }
        }
    }

    /**
     * Must be set before the user clicks, or the choice is dropped silently.
     */
    public void setDialogCallback(DialogCallback dialogcallback){
        mCallback = dialogcallback;
    }

    public interface DialogCallback{
        void enterPassword(String password);

        void cancelDialog();
    }
}
