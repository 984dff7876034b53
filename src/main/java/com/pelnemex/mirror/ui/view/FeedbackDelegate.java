/*
 * Binds the feedback screen from R.layout.activity_feedback and sends clicks on the back and send
 * controls to the shared callback. Its public fields and two getters let outside code read the
 * contact and email text and reach the image grid adapter. initWidget looks up every view before
 * it calls applyTabletLayout, which needs recyclerView to be bound already. On a tablet in
 * landscape, the content container gets a clamped width and is centred.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.FeedbackImageAdapter;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class FeedbackDelegate extends BaseDelegate implements View.OnClickListener {
    public EditText connect_edit;
    public EditText email_edit;
    public FeedbackImageAdapter adapter;
    public FrameLayout flCover;
    public InputMethodManager mInputMethodManager;
    public TextView tvToast;
    TextView title_tv;
    public TextView send_tv;
    ImageView back_iv;
    RecyclerView recyclerView;

    @Override
    public void initWidget() {
        super.initWidget();
        // Fetched before the key listener below, because that listener uses it to hide the
        // keyboard.
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity activity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.menu_feedback);
        send_tv = get(R.id.send_tv);
        send_tv.setOnClickListener(this);
        connect_edit = get(R.id.connect_edit);
        email_edit = get(R.id.email_edit);
        recyclerView = get(R.id.imageRecycler);
        // The event action is not checked, so Enter hides the keyboard on both key down and key
        // up.
        email_edit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mInputMethodManager.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
            }
            // Returning false leaves the key unconsumed, so the EditText still handles it
            // normally.
            return false;
        });

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new FeedbackImageAdapter();
        recyclerView.setAdapter(adapter);
        flCover = get(R.id.fl_cover);
        tvToast = get(R.id.toast);
        // Must run after recyclerView is assigned, because it sets the grid's layout manager.
        applyTabletLayout();
    }

    private void applyTabletLayout() {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so a tablet counts as one in either
        // orientation.
        boolean isTablet = configuration.smallestScreenWidthDp >= 600;
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Set before the early return, so every configuration ends up with a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Phones and portrait tablets keep the container width from the layout file.
        if (!isTablet || !isLandscape) {
            return;
        }

        View content = get(R.id.feedback_content_container);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Takes the screen width in dp minus 96, clamps it to 720..960, then converts it to
        // pixels. For example, 1280dp gives 1184, clamped to 960, which is 1920px at density 2.0.
        // 800dp gives 704, which is raised to 720.
        int width = (int) (Math.min(Math.max(configuration.screenWidthDp - 96, 720), 960) * density);
        layoutParams.width = width;
        // Gravity is only set when the parent uses FrameLayout params; other param types keep
        // their own placement.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        content.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // mCallback is inherited; any click that arrives before it is set is dropped.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    /**
     * Read at call time, so an empty field gives an empty string.
     */
    public String getConnectText() {
        return connect_edit.getText().toString();
    }

    public String getEmailText() {
        return email_edit.getText().toString();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_feedback;
    }
}
