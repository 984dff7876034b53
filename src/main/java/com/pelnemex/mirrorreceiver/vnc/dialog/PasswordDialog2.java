/*
 * Shows a modal password prompt over an activity and reports the outcome through PasswordListener.
 * onCreate wires both buttons to onClick, turns off back-key and outside-touch cancellation, sizes
 * the window from the display, and 100 ms later focuses the field and asks for the soft keyboard.
 * Confirm passes non-empty text to enterPassword and dismisses; cancel calls cancelDialog and
 * dismisses. A null listener only means the dialog closes without reporting.
 */
package com.pelnemex.mirrorreceiver.vnc.dialog;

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

import com.pelnemex.mirrorreceiver.LayoutRes2;
import com.pelnemex.mirrorreceiver.StringRes;
import com.pelnemex.mirrorreceiver.ViewIds;

public class PasswordDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Bound to the main looper, so the delayed focus-and-keyboard task posted from onCreate runs
     * on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private Activity activity;
    private TextView titleView;
    TextView yesButton;
    TextView noButton;
    EditText passwordEdit;
    /**
     * Assigned in onCreate before the delayed task is posted, so the task always finds it set.
     */
    InputMethodManager inputMethodManager;

    public PasswordDialog2(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Sets the window to 52% of the display height and 61.8% of its width, truncated to whole
     * pixels: a 1920 x 1080 display gives 561 px high by 1186 px wide.
     */
    private void resizeWindow() {
        if (activity != null && !activity.isFinishing()) {//确保activity 不为空
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.height = (int) (d.getHeight() * 0.52);   //高度设置为屏幕的
            p.width = (int) (d.getWidth() * 0.618);    //宽度设置为屏幕的
            getWindow().setAttributes(p);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    PasswordListener listener;

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_yes) {
            // Empty input only shows a toast; the dialog stays open and no callback fires, so
            // enterPassword is never handed an empty string from here.
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                Toast.makeText(getContext(), StringRes.vnc_password_not_null, Toast.LENGTH_SHORT).show();
            } else {
                if (listener != null)
                    listener.enterPassword(passwordEdit.getText().toString());
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        } else if (id == ViewIds.tv_no) {
            if (listener != null) listener.cancelDialog();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes2.dialog_password);
        titleView = (TextView) findViewById(ViewIds.tv_title);
        yesButton = (TextView) findViewById(ViewIds.tv_yes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(ViewIds.tv_no);
        noButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(ViewIds.et_password);
        // With both flags off, neither the back key nor an outside touch closes the dialog, so the
        // user leaves it through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        inputMethodManager =
                (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        resizeWindow();
        // The 100 ms delay lets the dialog's window come up before focus is requested and
        // showSoftInput is called with no flags.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordEdit.requestFocus();
                inputMethodManager.showSoftInput(passwordEdit, 0);
            }
        }, 100);

    }

    /**
     * enterPassword receives the confirmed text and cancelDialog the cancel press; each is called
     * before the dialog dismisses itself.
     */
    public interface PasswordListener {
        void enterPassword(String pwd);

        void cancelDialog();
    }
}
