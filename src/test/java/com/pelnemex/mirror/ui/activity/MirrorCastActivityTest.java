package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MirrorCastActivityTest {
    private ActivityController<MirrorCastActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        WifiChangeReceiver.networkReady = false;
    }

    /** The Wi-Fi page opened on its cast-code tab, on Wi-Fi. */
    private void openCastCodePage() {
        WifiChangeReceiver.networkReady = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorCastActivity.class).putExtra("index", 21);
        screen = Robolectric.buildActivity(MirrorCastActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On Wi-Fi, the cast-code page (the no-device dialog's "cast with a cast code") shows this phone's own code. */
    @Test
    public void castCodePageShowsThePhonesOwnCode() {
        openCastCodePage();
        TextView code = screen.get().findViewById(R.id.tv_my_cast_code);
        assertTrue("the code is on screen", code.length() > 0 && code.getGlobalVisibleRect(new Rect()));
    }

    /** The keyboard's action key on the cast-code field starts dialling the code, as the cast button does. */
    @Test
    public void castCodeKeyboardActionDialsTheCode() {
        openCastCodePage();
        EditText code = screen.get().findViewById(R.id.et_ip_code);
        code.setText("7f000001");
        EditorInfo keyboard = new EditorInfo();
        code.onCreateInputConnection(keyboard);
        code.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the field is locked while the code is dialled", code.isEnabled());
    }

    /** A cast code with a letter that is not hex is refused with the code error, not dialled as an address. */
    @Test
    public void castCodeWithABadDigitShowsTheCodeError() {
        openCastCodePage();
        EditText code = screen.get().findViewById(R.id.et_ip_code);
        code.setText("zz12");
        EditorInfo keyboard = new EditorInfo();
        code.onCreateInputConnection(keyboard);
        code.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.get().getString(R.string.mirror_error_code),
                ((TextView) screen.get().findViewById(R.id.tv_code_error)).getText().toString());
    }

    /** Asked for the cast-code page while on the device list (and asked again), the page shows the code entry in place of the list. */
    @Test
    public void castCodeRequestReplacesTheDeviceList() {
        WifiChangeReceiver.networkReady = true;
        screen = Robolectric.buildActivity(MirrorCastActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().postSticky(new CastEvent(21));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.get().findViewById(R.id.et_ip_code).isShown());
        assertNull(screen.get().findViewById(R.id.re_devices));
    }

    /** After a rotation, the cast-code page asked for shows in place of the restored device list, not over it. */
    @Test
    public void afterRecreationCastCodeRequestReplacesTheDeviceList() {
        WifiChangeReceiver.networkReady = true;
        screen = Robolectric.buildActivity(MirrorCastActivity.class).setup();
        screen.recreate(); // a rotation: the Wi-Fi page's child manager restores the device list
        EventBus.getDefault().postSticky(new CastEvent(21));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().findViewById(R.id.et_ip_code).isShown());
        assertNull(screen.get().findViewById(R.id.re_devices));
    }
}
