/*
 * Controls the cast screen's connected overlay. initWidget finds the overlay, its icon and the
 * disconnect text in fragment_cast. changeToConnectOk shows the overlay with a USB or Wi-Fi icon
 * and sets up the disconnect text, and changeToDisconnect hides the overlay again. Tapping
 * disconnect closes the mirror and audio socket clients on a background pool, restores the earlier
 * input method and hides the overlay. setFragmentManager separately swaps a WifiConnFragment into
 * the rl_fragment container.
 */
package com.pelnemex.mirror.ui.view.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.InputMethodSwitcher;
import com.pelnemex.mirror.ui.fragment.WifiConnFragment;
import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

@SuppressLint("ClickableViewAccessibility")
public class CastDelegate<T> extends BaseDelegate implements View.OnClickListener {
    private String TAG = "CastDelegate";
    private Activity mActivity;
    private RelativeLayout connect_ok_layout;
    private ImageView connect_ok_img;
    private TextView dis_cast_tv;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_cast;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();

        connect_ok_layout = get(R.id.connect_ok_layout);
        // Swallow touches so views underneath the connected overlay don't react
        connect_ok_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        connect_ok_img = get(R.id.connect_ok_img);
        dis_cast_tv = get(R.id.dis_cast_tv);
    }


    private void setTabsValue() {

    }

    @Override
    public void onClick(View v) {
        // Forwards any click to mCallback, or drops it when no callback is set.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    long time = 0;
    public void changeToConnectOk(final boolean isUSB) {
        if (connect_ok_layout != null) {
            connect_ok_layout.setVisibility(View.VISIBLE);
        }
        if (connect_ok_img != null) {
            connect_ok_img.setImageResource(isUSB ? R.mipmap.usb_connect_ok : R.mipmap.wifi_connect_ok);
        }
        if (dis_cast_tv != null) {
            // Each call installs a new listener that replaces the previous one, so the disconnect
            // tap works only after changeToConnectOk has run at least once.
            dis_cast_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clients are closed off the UI thread, and the overlay is hidden below
                    // without waiting for that to finish.
                    ThreadManager.getShortPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MirrorSocketServlet.closeClients();
                            AudioSocketServlet.closeClients();
                        }
                    });
                    InputMethodSwitcher.getInstance().restoreOldInputMethod(getActivity());
                    changeToDisconnect();
                }
            });
        }
    }
    public void changeToDisconnect() {
        // Only the overlay is hidden; the disconnect listener stays attached to dis_cast_tv.
        if (connect_ok_layout != null) {
            connect_ok_layout.setVisibility(View.GONE);
        }
    }
    int testCount = 0;
    public void setFragmentManager(FragmentManager fragmentManager) {
        // addToBackStack lets Back undo the replacement. commitAllowingStateLoss commits even
        // after the activity state has been saved, in which case the change can be lost on
        // restore.
        fragmentManager.beginTransaction().addToBackStack(null)
                .replace(R.id.rl_fragment, new WifiConnFragment())
                .commitAllowingStateLoss();
    }
}
